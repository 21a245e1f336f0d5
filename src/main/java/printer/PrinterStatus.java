package printer;

public final class PrinterStatus implements Cloneable {
    public boolean coverOpen;
    public boolean offline;
    public boolean paperEmpty;
    public boolean ready;
    public byte[] rawStatus = new byte[64];
    public int statusCode;
    public int errorCode;
    /** ETB counter the printer reports after a completed job */
    public int etbCounter;

    @Override
    public final Object clone() {
        try {
            // The copy gets its own raw bytes, so a later status read does not change it.
            PrinterStatus copy = (PrinterStatus) super.clone();
            copy.rawStatus = rawStatus.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }
}
