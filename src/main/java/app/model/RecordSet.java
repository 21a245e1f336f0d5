package app.model;

import app.allreceipts.login.ActionBarWrapper;

/**
 * The fields of one card read in their native record form (see CardReadResult.toNative).
 */
public final class RecordSet {
    public final int kind;
    public ActionBarWrapper formatId;
    public ActionBarWrapper finalMessage;
    public ActionBarWrapper encCardData;
    public ActionBarWrapper encCardRandomNumber;
    public Reference ksn;
    public Reference encPan;
    public Reference encPanRandomNumber;
    public Reference panSequenceNumber;
    public Marker expiryDate;
    public Marker macData;
    public Marker macRandomNumber;
    public Marker session;

    /**
     * Only kind is set here. Every field stays null until it is filled from a card read.
     */
    public RecordSet(int kind) {
        this.kind = kind;
    }
}
