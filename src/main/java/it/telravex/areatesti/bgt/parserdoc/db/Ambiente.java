/*
 * Database environments; DbConnector maps each one except NULL to a host property.
 */
package it.telravex.areatesti.bgt.parserdoc.db;

public enum Ambiente {
    NULL,
    SVIL,
    TPRD,
    PROD,
    TEST
}
