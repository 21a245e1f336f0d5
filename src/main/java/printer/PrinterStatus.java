package printer;

public final class PrinterStatus implements Cloneable {
    public boolean coverOpen;
    public boolean offline;
    public boolean paperEmpty;
    public boolean ready;
    public final byte[] rawStatus = new byte[64];
    public int statusCode;
    public int errorCode;
    /** ETB counter the printer reports after a completed job */
    public int etbCounter;

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }
}
