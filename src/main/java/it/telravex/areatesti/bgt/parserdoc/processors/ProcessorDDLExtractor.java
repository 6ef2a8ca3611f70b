package it.telravex.areatesti.bgt.parserdoc.processors;

import it.telravex.areatesti.bgt.parserdoc.Context;
import it.telravex.areatesti.bgt.parserdoc.db.Ambiente;
import it.telravex.areatesti.bgt.parserdoc.db.DbManager;
import it.telravex.areatesti.bgt.parserdoc.extractor.DdlExtractor;
import it.telravex.areatesti.bgt.parserdoc.filter.dll.reso.base.DDLFilter;
import it.telravex.areatesti.bgt.parserdoc.model.Fase;

/**
 * Cuts a session report down to the debate of one bill phase of a legislature.
 */
public class ProcessorDDLExtractor {
    private int numLeg;
    private boolean log;
    private boolean jtidyLog;

    public ProcessorDDLExtractor(int numLeg, boolean log, boolean jtidyLog) {
        this.numLeg = numLeg;
        this.log = log;
        this.jtidyLog = jtidyLog;
    }

    /**
     * Keeps the debate of the phase's bill and cuts the other bills' debates, the general blocks
     * and annex B; a null phase cuts no debate. Returns the XHTML, or null when the phase is
     * unknown or nothing was cut.
     */
    public String processTestoPerFase(String text, String numFase) {
        if (log) {
            Context.getInstance().getLogger().info("Filtering for legislature " + numLeg + ", phase " + numFase);
        }
        DDLFilter[] filters = {};
        if (numFase != null) {
            DbManager dbManager = new DbManager(Ambiente.valueOf(Context.getInstance().getConfig().getProperty("AMBIENTE")));
            dbManager.initConnection();
            Fase fase = dbManager.getFase(numLeg, numFase);
            dbManager.endConnection();
            if (fase == null) {
                return null;
            }
            filters = new DDLFilter[] { new DDLFilter(fase) };
        }
        DdlExtractor extractor = new DdlExtractor(text, filters, 0, jtidyLog);
        String[] texts = extractor.extract();
        return extractor.isModified() ? texts[1] : null;
    }
}
