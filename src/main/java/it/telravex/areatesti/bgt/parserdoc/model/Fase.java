package it.telravex.areatesti.bgt.parserdoc.model;

/**
 * One phase of a bill: its number, the agenda item it is debated under and its own id.
 */
public class Fase {
    private String numFase;
    private String idOggTratt;
    private String idFase;

    public String getNumFase() {
        return numFase;
    }

    public void setNumFase(String numFase) {
        this.numFase = numFase;
    }

    public String getIdOggTratt() {
        return idOggTratt;
    }

    public void setIdOggTratt(String idOggTratt) {
        this.idOggTratt = idOggTratt;
    }

    public String getIdFase() {
        return idFase;
    }

    public void setIdFase(String idFase) {
        this.idFase = idFase;
    }
}
