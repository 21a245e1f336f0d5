package correction;

/**
 * QR error-correction level used when a symbol is encoded, with the format bits it writes and,
 * per version 1 to 40, the error-correction codewords of each block and the number of blocks.
 */
public enum QrCorrectionCodes {
    /** About 7% of the codewords can be restored. */
    L(1,
            new int[]{7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28, 28,
                    28, 28, 30, 30, 26, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
            new int[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 7, 8,
                    8, 9, 9, 10, 12, 12, 12, 13, 14, 15, 16, 17, 18, 19, 19, 20, 21, 22, 24, 25});

    /** Two-bit level indicator placed in the format information. */
    public final int formatBits;
    /**
     * Index 0 is version 1, in both tables.
     */
    private final int[] eccPerBlock;
    private final int[] blockCount;

    QrCorrectionCodes(int formatBits, int[] eccPerBlock, int[] blockCount) {
        this.formatBits = formatBits;
        this.eccPerBlock = eccPerBlock;
        this.blockCount = blockCount;
    }

    /**
     * Version 1 gives 7 codewords in 1 block; version 40 gives 30 codewords in each of 25 blocks.
     */
    public int eccCodewordsPerBlock(int version) {
        // version must be 1 to 40; 0 or 41 throws ArrayIndexOutOfBoundsException.
        return eccPerBlock[version - 1];
    }

    public int blocks(int version) {
        return blockCount[version - 1];
    }
}
