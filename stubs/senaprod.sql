-- Stand-in for the Oracle phase database: the schema senaprod with the two tables and the columns
-- that the query of DbManager reads.
CREATE SCHEMA IF NOT EXISTS senaprod;

CREATE TABLE IF NOT EXISTS senaprod.ite_t_fase (
    id_fase  INTEGER PRIMARY KEY,
    num_leg  INTEGER NOT NULL,
    ramo     CHAR(1) NOT NULL,
    num_fase VARCHAR(20) NOT NULL
);

CREATE TABLE IF NOT EXISTS senaprod.ite_t_oggettotrattazione (
    id_ogg_tratt INTEGER PRIMARY KEY,
    id_atto      INTEGER NOT NULL,
    tipo_atto    INTEGER NOT NULL
);
