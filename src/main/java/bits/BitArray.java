/*
 * A growable sequence of bits packed into ints: bit i sits in words[i / 32] at position i % 32,
 * lowest bit first, and size counts the bits in use. Appends grow the array through
 * ensureCapacity, while reads, equality and hashing work on the packed words.
 */
package bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    public int size;
    public int[] words;

    public BitArray() {
        size = 0;
        words = new int[1];
    }

    /**
     * Leaves words null and size zero, so the caller must set both, as clone does.
     */
    public BitArray(int unused) {
    }

    public final void appendBit(boolean bit) {
        ensureCapacity(1 + this.size);

        if (bit) {
            int[] words = this.words;
            int size = this.size;
            int index = size / 32;
            words[index] = 1 << (size & 0x1F) | words[index];
        }
        this.size++;
    }

    /**
     * Appends the low numBits of value, most significant first, so appendBits(5, 3) adds true,
     * false, true. A numBits of 0 adds nothing.
     */
    public final void appendBits(int value, int numBits) {
        boolean outOfRange = numBits < 0 || numBits > 32;
        if (outOfRange) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(this.size + numBits);
        int remaining = numBits;
        while (remaining > 0) {
            boolean bit = true;
            if (((value >> (remaining - 1)) & 1) != 1) {
                bit = false;
            }
            appendBit(bit);
            remaining--;
        }
    }

    @Override
    public final Object clone() {
        int[] copiedWords = (int[]) this.words.clone();
        int copiedSize = this.size;
        BitArray bitArray = new BitArray(0);
        bitArray.words = copiedWords;
        bitArray.size = copiedSize;
        return bitArray;
    }

    /**
     * Only grows, rounding up to whole words: 33 bits need (33 + 31) / 32 = 2 words. Existing
     * words are copied over.
     */
    public final void ensureCapacity(int bits) {
        boolean tooSmall = bits > this.words.length * 32;
        if (tooSmall) {
            int[] newWords = new int[((bits + 31) / 32)];
            System.arraycopy(this.words, 0, newWords, 0, this.words.length);
            this.words = newWords;
        }
    }

    public final boolean getBit(int i) {
        return (this.words[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitArray)) {
            return false;
        }
        BitArray bitArray = (BitArray) obj;

        boolean sizesMatch = this.size == bitArray.size;
        if (!sizesMatch) {
            return false;
        }

        return Arrays.equals(words, bitArray.words);
    }

    /**
     * Bytes needed for the bits, rounded up, so 9 bits take 2.
     */
    public final int getByteCount() {
        int bits = this.size;
        return (bits + 7) / 8;
    }

    @Override
    public final int hashCode() {
        return (this.size * 31) + Arrays.hashCode(this.words);
    }

    @Override
    public final String toString() {
        // Prints X for each set bit and . for each clear one, with a space before each group of
        // eight. Ten bits print as a space, eight marks, a space and two marks.
        StringBuilder builder = new StringBuilder(this.size);
        for (int i = 0; i < this.size; i++) {
            if ((i & 7) == 0) {
                builder.append(' ');
            }
            builder.append(getBit(i) ? 'X' : '.');
        }
        return builder.toString();
    }
}
