package com.dordelia.karaokedutkoplo.model;

/**
 * One saved recording. pathRekaman is the voice file, pathMusik the backing-track asset; the
 * volumes run from "0" to "99" and kecepatanVokal is a signed vocal-offset step.
 */
public class Rekaman {

    private String id, lagu, band, pathRekaman, pathMusik, volMusik, volSuara, kecepatanVokal;

    public Rekaman(String id, String lagu, String band, String pathRekaman, String pathMusik,
                   String volMusik, String volSuara, String kecepatanVokal) {
        this.id = id;
        this.lagu = lagu;
        this.band = band;
        this.pathRekaman = pathRekaman;
        this.pathMusik = pathMusik;
        this.volMusik = volMusik;
        this.volSuara = volSuara;
        this.kecepatanVokal = kecepatanVokal;
    }

    public String getId() {
        return id;
    }

    public String getLagu() {
        return lagu;
    }

    public String getBand() {
        return band;
    }

    public String getPathRekaman() {
        return pathRekaman;
    }

    public String getPathMusik() {
        return pathMusik;
    }

    public String getVolMusik() {
        return volMusik;
    }

    public String getVolSuara() {
        return volSuara;
    }

    public String getKecepatanVokal() {
        return kecepatanVokal;
    }
}
