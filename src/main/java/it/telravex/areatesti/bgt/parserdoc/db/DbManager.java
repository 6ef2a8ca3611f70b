/*
 * Looks up a phase record in the Oracle database for a given legislature and phase number. Callers
 * must call initConnection first, which stores one connection in a field, then make any number of
 * getFase calls, then call endConnection to close it. Failures are logged through Context rather
 * than thrown, so callers see them only as a missing connection or a null Fase.
 */
package it.telravex.areatesti.bgt.parserdoc.db;

import it.telravex.areatesti.bgt.parserdoc.Context;
import it.telravex.areatesti.bgt.parserdoc.model.Fase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;

public class DbManager {
    private Ambiente ambiente;
    private DbConnector dbConnector;
    private Connection connection;

    public DbManager(Ambiente ambiente) {
        this.ambiente = ambiente;
        dbConnector = new DbConnector(this.ambiente);
    }

    /**
     * The query has two positional parameters, legislature number then phase number, and keeps
     * only rows with tipo_atto 1 and ramo 'S'; getFase binds them in that order.
     */
    private String CreatSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ID_OGG_TRATT, ID_FASE FROM senaprod.ite_t_fase f, senaprod.ite_t_oggettotrattazione o");
        sb.append(" WHERE     o.id_atto = f.id_fase");
        sb.append(" AND o.tipo_atto = 1");
        sb.append(" AND f.num_leg = ?");
        sb.append(" AND f.ramo = 'S'");
        sb.append(" AND f.num_fase = ?");
        return sb.toString();
    }

    //Apre la connessione e in caso di errori scrive i log
    public void initConnection() {
        try {
            this.connection = dbConnector.getConnection();

        } catch (ClassNotFoundException e) {
            Context.getInstance().getLogger().error("Non riesco ad istanziare il driver JDBC" + e.getMessage());
        } catch (NamingException e) {
            Context.getInstance().getLogger().error("NamingException: " + e.toString());
        } catch (SQLException e) {

            // These two error codes are logged as credential problems; every other SQLException is
            // logged as a statement error.
            if (e.getErrorCode() == 17443 || e.getErrorCode() == 1017) {
                Context.getInstance().getLogger().error("Problema di credenziali nell'accesso al database: " + e.getMessage());

            } else {
                Context.getInstance().getLogger().error("Errore nell'esecuzione dello statement SQL: " + e.getMessage());
            }
        }
    }

    public void endConnection() {
        try {

            // The connection is null when initConnection failed or was never called, so closing is
            // skipped.
            if (this.connection != null) {
                this.connection.close();
            }

        } catch (SQLException e) {
            Context.getInstance().getLogger().error("Problemi nella chiusura della connessione: " + e.getMessage());
        }
    }

    /**
     * Returns null when there is no connection, when the query finds no row or when it fails.
     * Otherwise it returns a Fase built from the first row only, with numFase set to the argument.
     */
    public Fase getFase(int numLeg, String numFase) {
        if (this.connection == null) {
            Context.getInstance().getLogger().error("La connessione non è stata inizializzata");
            return null;

        }

        CallableStatement stmt = null;
        ResultSet rs = null;

        Fase fase = null;
        String sqlFase = CreatSql();
        try {

            stmt = connection.prepareCall(sqlFase);
            stmt.setInt(1, numLeg);
            stmt.setString(2, numFase);

            rs = stmt.executeQuery();
            // On an empty result, next returns false and isFirst is false too, so fase stays null
            // and no missing row is read.
            rs.next();

            if (rs.isFirst()) {
                fase = new Fase();
                fase.setNumFase(numFase);
                fase.setIdOggTratt(rs.getString("id_ogg_tratt"));
                fase.setIdFase(rs.getString("id_fase"));
            }


        } catch (SQLException e) {

            if (e.getErrorCode() == 17443 || e.getErrorCode() == 1017) {
                Context.getInstance().getLogger().error("Problema di credenziali nell'accesso al database: " + e.getMessage());

            } else {
                Context.getInstance().getLogger().error("Errore nell'esecuzione dello statement SQL: " + e.getMessage());
            }

        } finally {
            // The result set is closed before its statement; the connection stays open for later
            // calls.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                Context.getInstance().getLogger().error("Problemi nella chiusura: " + e.getMessage());
            }

        }

        return fase;
    }
}
