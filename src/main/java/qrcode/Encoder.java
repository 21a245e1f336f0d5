package qrcode;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.Arrays;

import app.printer.model.ImageScale;
import app.widget.EncodedResult;
import app.widget.NetworkException;
import correction.QrCorrectionCodes;
import image.BitImage;
import qrdecoder.QrMode;

/**
 * Encodes text as a QR symbol in byte mode: the smallest version that holds the data, Reed-Solomon
 * error correction per block, interleaving, and the mask with the lowest penalty. The symbol comes
 * back as a one-pixel-per-module image (no quiet zone) in EncodedResult.matrix, so its width is the
 * module count, e.g. 21 for version 1.
 */
public final class Encoder {
    private Encoder() {
    }

    public static EncodedResult encode(String content, QrCorrectionCodes level) throws NetworkException {
        // Characters outside ISO-8859-1 are replaced by getBytes, so only Latin-1 text is
        // preserved.
        boolean[][] modules = encodeModules(content.getBytes(Charset.forName("ISO-8859-1")), level);
        int size = modules.length;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Opaque black for dark modules, opaque white for light ones.
                bitmap.setPixel(x, y, modules[y][x] ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        EncodedResult result = new EncodedResult();
        result.matrix = new BitImage(bitmap, ImageScale.Normal);
        return result;
    }

    /**
     * The module matrix, [row][column], true for dark. Throws IllegalArgumentException when the
     * data does not fit version 40.
     */
    public static boolean[][] encodeModules(byte[] data, QrCorrectionCodes level) {
        int version = 1;
        int dataCodewords;
        while (true) {
            dataCodewords = dataCodewords(version, level);
            // The byte-mode count field is 8 bits for versions 1 to 9 and 16 bits above.
            int countBits = version <= 9 ? 8 : 16;
            // The mode indicator, count field and data must fit; the terminator and padding may be
            // cut short.
            if (4 + countBits + data.length * 8 <= dataCodewords * 8) {
                break;
            }
            if (++version > 40) {
                throw new IllegalArgumentException("Data too big for a QR symbol");
            }
        }
        // Segment: mode indicator, character count, the bytes; then terminator and padding.
        BitBuffer bits = new BitBuffer();
        bits.append(modeIndicator(QrMode.BYTE), 4);
        bits.append(data.length, version <= 9 ? 8 : 16);
        for (byte b : data) {
            bits.append(b & 0xFF, 8);
        }
        int capacity = dataCodewords * 8;
        // The terminator is up to four zero bits, fewer when fewer are left.
        bits.append(0, Math.min(4, capacity - bits.length));
        // Pads to a byte boundary, which toBytes needs so that no bits are lost.
        bits.append(0, (8 - bits.length % 8) % 8);
        // Fills the remaining bytes with 0xEC and 0x11 in turn: each XOR swaps one value for the
        // other.
        for (int pad = 0xEC; bits.length < capacity; pad ^= 0xEC ^ 0x11) {
            bits.append(pad, 8);
        }
        byte[] codewords = addEccAndInterleave(bits.toBytes(), version, level);

        Symbol symbol = new Symbol(version);
        symbol.drawFunctionPatterns();
        symbol.drawCodewords(codewords);
        int bestMask = 0;
        int bestPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            symbol.applyMask(mask);
            // The format bits are drawn before scoring because they count toward the penalty.
            symbol.drawFormatBits(level, mask);
            int penalty = symbol.penalty();
            if (penalty < bestPenalty) {
                bestMask = mask;
                bestPenalty = penalty;
            }
            symbol.applyMask(mask); // XOR again undoes it
        }
        // Ties keep the lower mask number, since only a strictly lower penalty replaces the best.
        symbol.applyMask(bestMask);
        symbol.drawFormatBits(level, bestMask);
        return symbol.modules;
    }

    static int modeIndicator(QrMode mode) {
        switch (mode) {
            case NUMERIC:
                return 1;
            case ALPHANUMERIC:
                return 2;
            case BYTE:
                return 4;
            default:
                // Any mode not listed here gets indicator 8.
                return 8;
        }
    }

    /** Modules left for data and error correction once the function patterns are placed. */
    static int rawDataModules(int version) {
        // Version 1 gives 208 modules and version 7 gives 1568.
        int result = (16 * version + 128) * version + 64;
        if (version >= 2) {
            int numAlign = version / 7 + 2;
            // Takes out the alignment patterns, less their overlap with the timing patterns.
            result -= (25 * numAlign - 10) * numAlign - 55;
            if (version >= 7) {
                // The two 18-module version blocks.
                result -= 36;
            }
        }
        return result;
    }

    static int dataCodewords(int version, QrCorrectionCodes level) {
        // Integer division drops the leftover remainder bits: version 2 has 359 modules, giving 44
        // codewords.
        return rawDataModules(version) / 8 - level.eccCodewordsPerBlock(version) * level.blocks(version);
    }

    static byte[] addEccAndInterleave(byte[] data, int version, QrCorrectionCodes level) {
        int numBlocks = level.blocks(version);
        int eccLen = level.eccCodewordsPerBlock(version);
        int rawCodewords = rawDataModules(version) / 8;
        // Long blocks hold one codeword more: 45 codewords in 2 blocks give one block of 22 and
        // one of 23.
        int numShortBlocks = numBlocks - rawCodewords % numBlocks;
        int shortBlockLen = rawCodewords / numBlocks;

        byte[][] blocks = new byte[numBlocks][];
        byte[] divisor = reedSolomonDivisor(eccLen);
        for (int i = 0, k = 0; i < numBlocks; i++) {
            // The data part of each block; data must hold exactly dataCodewords bytes.
            byte[] dat = Arrays.copyOfRange(data, k, k + shortBlockLen - eccLen + (i < numShortBlocks ? 0 : 1));
            k += dat.length;
            // Every block is stored at the long length with its ECC at the end, so all blocks line
            // up by column.
            byte[] block = Arrays.copyOf(dat, shortBlockLen + 1);
            byte[] ecc = reedSolomonRemainder(dat, divisor);
            System.arraycopy(ecc, 0, block, block.length - eccLen, ecc.length);
            blocks[i] = block;
        }
        // Short blocks carry one unused byte at the end of their data part, skipped here.
        byte[] result = new byte[rawCodewords];
        // Interleaves by column: byte i of every block, then byte i + 1, so all the data comes
        // before all the ECC.
        for (int i = 0, k = 0; i < blocks[0].length; i++) {
            for (int j = 0; j < blocks.length; j++) {
                if (i != shortBlockLen - eccLen || j >= numShortBlocks) {
                    result[k++] = blocks[j][i];
                }
            }
        }
        return result;
    }

    /** Generator polynomial of the given degree over GF(256), highest coefficient dropped. */
    static byte[] reedSolomonDivisor(int degree) {
        byte[] result = new byte[degree];
        // Starts from the polynomial 1; degree must be at least 1.
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < result.length) {
                    result[j] ^= result[j + 1];
                }
            }
            // The roots are successive powers of 0x02.
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    static byte[] reedSolomonRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            // Polynomial long division: the leading term sets the factor, then the remainder
            // shifts one place.
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    /** Product in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
    static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            // Doubles z and reduces it by 0x11D when it overflows eight bits. Both inputs must be
            // in 0..255.
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z & 0xFF;
    }

    static final class BitBuffer {
        byte[] bytes = new byte[16];
        int length;

        void append(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                if (length / 8 >= bytes.length) {
                    // The buffer doubles whenever the next bit would fall past the end.
                    bytes = Arrays.copyOf(bytes, bytes.length * 2);
                }
                if (((value >>> i) & 1) != 0) {
                    // Bits are filled most significant bit first.
                    bytes[length / 8] |= (byte) (0x80 >>> (length % 8));
                }
                length++;
            }
        }

        byte[] toBytes() {
            // A partial last byte is dropped.
            return Arrays.copyOf(bytes, length / 8);
        }
    }

    static final class Symbol {
        final int version;
        final int size;
        final boolean[][] modules;
        final boolean[][] isFunction;

        Symbol(int version) {
            this.version = version;
            // Version 1 is 21 modules wide and version 40 is 177.
            this.size = version * 4 + 17;
            this.modules = new boolean[size][size];
            this.isFunction = new boolean[size][size];
        }

        void set(int x, int y, boolean dark) {
            modules[y][x] = dark;
            isFunction[y][x] = true;
        }

        void drawFunctionPatterns() {
            // Timing patterns, dark at even positions; they are drawn first so the finders
            // overwrite their ends.
            for (int i = 0; i < size; i++) {
                set(6, i, i % 2 == 0);
                set(i, 6, i % 2 == 0);
            }
            drawFinder(3, 3);
            drawFinder(size - 4, 3);
            drawFinder(3, size - 4);
            int[] align = alignmentPositions();
            int n = align.length;
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    // Skips the three positions that would overlap the finders.
                    boolean corner = (i == 0 && j == 0) || (i == 0 && j == n - 1) || (i == n - 1 && j == 0);
                    if (!corner) {
                        drawAlignment(align[i], align[j]);
                    }
                }
            }
            // Reserve the format areas; the real bits are written per mask.
            drawFormatBits(QrCorrectionCodes.L, 0);
            drawVersion();
        }

        void drawFinder(int cx, int cy) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    // Rings at distance 0, 1 and 3 are dark; rings 2 and 4 are light, ring 4 being
                    // the separator.
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    int x = cx + dx;
                    int y = cy + dy;
                    if (x >= 0 && x < size && y >= 0 && y < size) {
                        set(x, y, dist != 2 && dist != 4);
                    }
                }
            }
        }

        void drawAlignment(int cx, int cy) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(cx + dx, cy + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }

        int[] alignmentPositions() {
            if (version == 1) {
                return new int[0];
            }
            int numAlign = version / 7 + 2;
            // Version 7 has size 45 and step 16, which gives positions 6, 22 and 38.
            int step = version == 32 ? 26 : (version * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2;
            int[] result = new int[numAlign];
            result[0] = 6;
            for (int i = result.length - 1, pos = size - 7; i >= 1; i--, pos -= step) {
                result[i] = pos;
            }
            return result;
        }

        void drawFormatBits(QrCorrectionCodes level, int mask) {
            // Five data bits: the level's two bits, then the three mask bits.
            int data = level.formatBits << 3 | mask;
            int rem = data;
            for (int i = 0; i < 10; i++) {
                // Ten BCH check bits, from the generator 0x537.
                rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            }
            // The XOR keeps the format word from being all zeros.
            int bits = (data << 10 | rem) ^ 0x5412;
            // First copy, around the top-left finder, skipping the timing module at row 6.
            for (int i = 0; i <= 5; i++) {
                set(8, i, bit(bits, i));
            }
            set(8, 7, bit(bits, 6));
            set(8, 8, bit(bits, 7));
            set(7, 8, bit(bits, 8));
            for (int i = 9; i < 15; i++) {
                set(14 - i, 8, bit(bits, i));
            }
            // Second copy, split between the top-right and bottom-left finders.
            for (int i = 0; i < 8; i++) {
                set(size - 1 - i, 8, bit(bits, i));
            }
            for (int i = 8; i < 15; i++) {
                set(8, size - 15 + i, bit(bits, i));
            }
            set(8, size - 8, true); // the dark module
        }

        void drawVersion() {
            if (version < 7) {
                // Only versions 7 and above carry version information.
                return;
            }
            int rem = version;
            for (int i = 0; i < 12; i++) {
                // Twelve BCH check bits, from the generator 0x1F25; the six version bits sit above
                // them.
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean dark = bit(bits, i);
                // Two 6 × 3 blocks, one transposed from the other, beside the top-right and
                // bottom-left finders.
                int a = size - 11 + i % 3;
                int b = i / 3;
                set(a, b, dark);
                set(b, a, dark);
            }
        }

        void drawCodewords(byte[] data) {
            int i = 0;
            // Column pairs go right to left, jumping over the vertical timing column at 6.
            for (int right = size - 1; right >= 1; right -= 2) {
                if (right == 6) {
                    right = 5;
                }
                for (int vert = 0; vert < size; vert++) {
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        // The direction alternates with each pair, starting upward at the right
                        // edge.
                        boolean upward = ((right + 1) & 2) == 0;
                        int y = upward ? size - 1 - vert : vert;
                        // Function modules are skipped, and modules left over after the data stay
                        // light.
                        if (!isFunction[y][x] && i < data.length * 8) {
                            modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                    }
                }
            }
        }

        /**
         * Function modules are never changed, and applying the same mask twice restores the
         * symbol.
         */
        void applyMask(int mask) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean invert;
                    switch (mask) {
                        case 0: invert = (x + y) % 2 == 0; break;
                        case 1: invert = y % 2 == 0; break;
                        case 2: invert = x % 3 == 0; break;
                        case 3: invert = (x + y) % 3 == 0; break;
                        case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                        case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                        case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                        default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                    }
                    if (invert && !isFunction[y][x]) {
                        modules[y][x] = !modules[y][x];
                    }
                }
            }
        }

        /** The four penalty rules of the QR standard; the lowest total wins. */
        int penalty() {
            int result = 0;
            // Pass 0 scores the rows and pass 1 the columns.
            for (int pass = 0; pass < 2; pass++) {
                for (int a = 0; a < size; a++) {
                    int run = 1;
                    // b reaching size ends the line and scores its last run.
                    for (int b = 1; b <= size; b++) {
                        if (b < size && get(pass, a, b) == get(pass, a, b - 1)) {
                            run++;
                        } else {
                            if (run >= 5) {
                                // A run of 5 costs 3, and each further module costs 1 more.
                                result += 3 + run - 5;
                            }
                            run = 1;
                        }
                    }
                    for (int b = 0; b + 7 <= size; b++) {
                        if (get(pass, a, b) && !get(pass, a, b + 1) && get(pass, a, b + 2) && get(pass, a, b + 3)
                                && get(pass, a, b + 4) && !get(pass, a, b + 5) && get(pass, a, b + 6)
                                && (lightRun(pass, a, b - 4, b) || lightRun(pass, a, b + 7, b + 11))) {
                            result += 40;
                        }
                    }
                }
            }
            int dark = 0;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (modules[y][x]) {
                        dark++;
                    }
                    if (x + 1 < size && y + 1 < size) {
                        boolean c = modules[y][x];
                        if (c == modules[y][x + 1] && c == modules[y + 1][x] && c == modules[y + 1][x + 1]) {
                            // Each 2 × 2 block of one colour costs 3; overlapping blocks each
                            // count.
                            result += 3;
                        }
                    }
                }
            }
            int total = size * size;
            // Penalises a dark share away from one half, in steps of 10 points.
            int k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1;
            return result + k * 10;
        }

        /** pass 0 reads rows (a is the row), pass 1 reads columns (a is the column). */
        boolean get(int pass, int a, int b) {
            return pass == 0 ? modules[a][b] : modules[b][a];
        }

        /** True when every module from 'from' up to 'to' (exclusive) is light; outside counts as light. */
        boolean lightRun(int pass, int a, int from, int to) {
            for (int b = from; b < to; b++) {
                if (b >= 0 && b < size && get(pass, a, b)) {
                    return false;
                }
            }
            return true;
        }
    }

    static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }
}
