/*
 * Describes one found defect: a description, how it was detected, its status, a recommendation, an
 * identifier and the file, row and column where it was seen. The failures that show the defect are
 * kept in a set, and addManifestation also points each failure back at this error.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

public class Error implements Serializable {

    static final long serialVersionUID = -1201362827394811522L;

    /**
     * Failures that show this defect; a set, so an equal failure added twice is kept once.
     */
    private Collection manifestations = new HashSet();
    private String description;
    /**
     * Values meant for detectionKind.
     */
    public static final int CODE_INSPECTION = 1;
    public static final int TESTING = 2;
    private int detectionKind;
    /**
     * Values meant for status; the setters do not check them, and a new object holds 0, which
     * matches none of them.
     */
    public static final int FOUND = 1;
    public static final int REPORTED = 2;
    public static final int ACCEPTED = 3;
    public static final int CORRECTED = 4;
    private int status;
    private String recommendation;
    private String identifier;
    /**
     * File where the defect was seen; row and column are stored separately and default to 0.
     */
    private File where;
    private int whereCol;
    private int whereRow;


    public String getDescription() {
        return description;
    }

    public void setDescription(final String d) {
        this.description = d;
    }

    public int getDetectionKind() {
        return detectionKind;
    }

    public void setDetectionKind(final int dk) {
        this.detectionKind = dk;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int s) {
        this.status = s;
    }

    public final String getRecommendation() {
        return recommendation;
    }

    public final void setRecommendation(final String r) {
        this.recommendation = r;
    }

    public File getWhereDetected() {
        return where;
    }

    public void setWhereDetectedCol(final int col) {
        whereCol = col;
    }

    public int getWhereDetectedCol() {
        return whereCol;
    }

    public void setWhereDetectedRow(final int row) {
        whereRow = row;
    }

    public int getWhereDetectedRow() {
        return whereRow;
    }

    public void setWhereDetected(final File w) {
        this.where = w;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String i) {
        identifier = i;
    }

    public Failure[] getManifestations() {
        return (Failure[]) manifestations.toArray(new Failure[0]);
    }

    /**
     * The back link is set only when the failure does not already point here.
     */
    public void addManifestation(final Failure f) {
        manifestations.add(f);
        if (f.getError() != this) {
            f.setError(this);
        }
    }

}
