package com.dordelia.karaokedutkoplo.model;

/**
 * One song row of data.csv: id, title, band, backing-track asset and lyrics.
 */
public class Lagu {

    private String id, lagu, band, musik, lirik;

    public Lagu(String id, String lagu, String band, String musik, String lirik) {
        this.id = id;
        this.lagu = lagu;
        this.band = band;
        this.musik = musik;
        this.lirik = lirik;
    }

    public String getLagu() {
        return lagu;
    }

    public String getBand() {
        return band;
    }

    public String getMusik() {
        return musik;
    }

    public String getLirik() {
        return lirik;
    }
}
