package app.audio2;

/**
 * Transaction types the reader is told to process (as CommandTask, ProcessingCodeMapper,
 * PosDeviceController, EmvDataUtils use them).
 */
public enum TransactionType {
    /**
     * PacketCodec.encodeAmount maps each type to a 9C code. A new constant would fall to its
     * default, 5B.
     */
    GOODS,
    SERVICES,
    CASHBACK,
    INQUIRY,
    TRANSFER,
    PAYMENT,
    REFUND,
    VOID,
    REVERSAL
}
