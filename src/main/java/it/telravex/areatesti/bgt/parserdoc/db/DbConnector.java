/*
 * Opens Oracle connections through DriverManager for one environment, taking host, port and
 * credentials from the shared Context properties.
 */
package it.telravex.areatesti.bgt.parserdoc.db;

import it.telravex.areatesti.bgt.parserdoc.Context;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.NamingException;

import oracle.jdbc.driver.OracleDriver;

public class DbConnector {

    private Ambiente ambiente;

    public DbConnector(Ambiente ambiente) {
        this.ambiente = ambiente;
    }

    private String GetConnectionString() {
        String host = null;

        if (ambiente == Ambiente.SVIL) {
            host = Context.getInstance().getConfig().getProperty("HOST_SVIL");
        }
        if (ambiente == Ambiente.TEST) {
            host = Context.getInstance().getConfig().getProperty("HOST_TEST");
        }

        if (ambiente == Ambiente.TPRD) {
            host = Context.getInstance().getConfig().getProperty("HOST_TPRD");
        }
        if (ambiente == Ambiente.PROD) {
            host = Context.getInstance().getConfig().getProperty("HOST_PROD");
        }

        return "jdbc:oracle:thin:@" + host + ":" + Context.getInstance().getConfig().getProperty("HOST_PORT") + ":" + ambiente.toString();
    }

    public Connection getConnection() throws NamingException, SQLException,
            ClassNotFoundException {

        return getDirectOracleConnection();
    }

    //Get Connection via DriverManager
    private Connection getDirectOracleConnection() throws ClassNotFoundException, SQLException {

        // Each call registers a new OracleDriver instance before connecting and returns a new
        // connection, which the caller owns and must close.
        String connectionString = GetConnectionString();
        //The code snippet below allows us to connect to the database instance using DriverManager and the JDBC Thin driver
        DriverManager.registerDriver(new OracleDriver());

        // User and password come from DB_USER and DB_PASS; a failed login reaches the caller as an
        // SQLException.
        return DriverManager.getConnection(
                connectionString,
                Context.getInstance().getConfig().getProperty("DB_USER"),
                Context.getInstance().getConfig().getProperty("DB_PASS"));
    }
}
