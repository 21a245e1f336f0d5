package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import app.device.NamedEntry;
import app.printer.model.Alignment;
import app.printer.model.CutType;
import app.printer.model.EmulationType;
import app.printer.model.ModelCommandWriter;
import app.printer.model.QrErrorCorrection;
import app.printer.model.QrModel;
import device.bridge.PrinterCommandSink;
import image.BitImage;

/**
 * Shared helpers: null and equality checks, image encoding, BER-TLV records of the reader,
 * theme colours of the tinted widgets, receipt printer commands (ESC/POS stand-in byte
 * sequences; the printer itself is outside code), and arithmetic in GF(2^131) (polynomial
 * x^131 + x^8 + x^3 + x^2 + 1) on three 64-bit words, five words for unreduced products.
 */
public abstract class DialogUtils {

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal; null never equals a non-null value.
        return first == null ? second == null : first.equals(second);
    }

    /** Throws NullPointerException naming the value when it is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    /** The PKCS#8 PrivateKeyInfo of an EC private key (see api.ApiConfig). */
    public static java.security.spec.PKCS8EncodedKeySpec toPrivateKeyInfo(keyparams.EncodedKey key) throws java.io.IOException {
        return api.ApiConfig.toPrivateKeyInfo(key);
    }

    /** The bitmap compressed in the format, as Base64 text without line breaks; null for none. */
    public static String encodeBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest setting; Android ignores it for lossless PNG.
        bitmap.compress(format, 100, out);
        // NO_WRAP keeps the whole encoding on a single line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ---- reader records ----

    /**
     * Parses BER-TLV hex into entries (name = tag, alias = hex value); constructed tags also get
     * their parsed children in items. Parsing stops at data that is cut short.
     */
    public static ArrayList parseRecords(String hex) {
        ArrayList entries = new ArrayList();
        if (hex != null) {
            // Non-hex characters throw NumberFormatException. A trailing odd character is never
            // read.
            parseInto(hex.toUpperCase(), 0, hex.length(), entries);
        }
        return entries;
    }

    private static void parseInto(String hex, int pos, int end, List out) {
        // Another record needs at least 4 hex characters (a tag byte and a length byte); a shorter
        // tail is dropped.
        while (pos + 4 <= end) {
            int tagStart = pos;
            int first = Integer.parseInt(hex.substring(pos, pos + 2), 16);
            pos += 2;
            // Low five bits all set: the tag goes on, one byte at a time, until a byte with bit
            // 0x80 clear. So "9F02" is a single two-byte tag.
            if ((first & 0x1F) == 0x1F) {
                while (pos + 2 <= end) {
                    int next = Integer.parseInt(hex.substring(pos, pos + 2), 16);
                    pos += 2;
                    if ((next & 0x80) == 0) {
                        break;
                    }
                }
            }
            String tag = hex.substring(tagStart, pos);
            // A tag with no length byte after it ends parsing.
            if (pos + 2 > end) {
                return;
            }
            int length = Integer.parseInt(hex.substring(pos, pos + 2), 16);
            pos += 2;
            // Long form: the low seven bits count the length bytes that follow, so "820100"
            // declares 256 bytes. A count of 0 gives an empty value.
            if ((length & 0x80) != 0) {
                int count = length & 0x7F;
                if (pos + count * 2 > end) {
                    return;
                }
                length = count == 0 ? 0 : Integer.parseInt(hex.substring(pos, pos + count * 2), 16);
                pos += count * 2;
            }
            // A value shorter than its declared length ends this level; entries already added
            // stay.
            if (pos + length * 2 > end) {
                return;
            }
            NamedEntry entry = new NamedEntry();
            entry.name = tag;
            entry.alias = hex.substring(pos, pos + length * 2);
            entry.items = new ArrayList();
            // Bit 0x20 of the first tag byte marks a constructed tag. Its children are parsed only
            // within its value, so a child cut short stops that inner level while the outer
            // records go on.
            if ((first & 0x20) != 0) {
                parseInto(hex, pos, pos + length * 2, entry.items);
            }
            out.add(entry);
            pos += length * 2;
        }
    }

    /** The first entry with the tag, searching children too; null when there is none. */
    public static NamedEntry findEntry(String tag, ArrayList entries) {
        return findIn(tag, entries);
    }

    /**
     * Depth first: an entry is checked before its children, and an earlier sibling's subtree
     * before later siblings. Tags match ignoring case.
     */
    private static NamedEntry findIn(String tag, List entries) {
        if (entries == null) {
            return null;
        }
        for (Object item : entries) {
            NamedEntry entry = (NamedEntry) item;
            if (entry.name.equalsIgnoreCase(tag)) {
                return entry;
            }
            NamedEntry inner = findIn(tag, entry.items);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    // ---- receipt printer commands ----

    /** A command builder for the printer's command set. */
    public static PrinterCommandSink createBuilder(EmulationType emulation) {
        return new ModelCommandWriter(emulation == EmulationType.StarGraphic ? 2 : 0);
    }

    /** ESC a n: justification 0 left, 1 centre, 2 right. */
    public static void addAlignment(List<byte[]> commands, Alignment alignment) {
        // The byte is Alignment's ordinal, so reordering that enum changes the command.
        commands.add(new byte[]{0x1B, 0x61, (byte) alignment.ordinal()});
    }

    /** GS V: cut (full 0 / partial 1), with feed first (65 / 66) for the feed variants. */
    public static void addCut(List<byte[]> commands, CutType cutType) {
        // The last byte of each feed variant is the feed amount; default also covers every cut
        // type not listed.
        switch (cutType) {
            case FullCut:
                commands.add(new byte[]{0x1D, 0x56, 0x00});
                return;
            case PartialCut:
                commands.add(new byte[]{0x1D, 0x56, 0x01});
                return;
            case FullCutWithFeed:
                commands.add(new byte[]{0x1D, 0x56, 0x41, 0x00});
                return;
            default:
                commands.add(new byte[]{0x1D, 0x56, 0x42, 0x00});
        }
    }

    /** ESC J n: feed by dots, in steps of at most 255. */
    public static void addFeed(int dots, List<byte[]> commands) {
        // Large feeds are split, e.g. 600 dots becomes 255, 255 and 90. Zero or negative adds
        // nothing.
        while (dots > 0) {
            int step = Math.min(dots, 255);
            commands.add(new byte[]{0x1B, 0x4A, (byte) step});
            dots -= step;
        }
    }

    /** GS h n: bar code height in dots (1 to 255). */
    public static void addBarcodeHeight(int height, List<byte[]> commands) {
        // Clamped: 0 gives 1 and 300 gives 255.
        commands.add(new byte[]{0x1D, 0x68, (byte) Math.max(1, Math.min(255, height))});
    }

    /** GS ( k 167: QR module size in dots (1 to 16). */
    public static void addModuleHeight(int size, List<byte[]> commands) {
        commands.add(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) Math.max(1, Math.min(16, size))});
    }

    /** A QR code of the model and error correction level, default module size. */
    public static void addQrCode(List<byte[]> commands, byte[] data, QrModel model, QrErrorCorrection correction) {
        // 0x31 selects model 1 and 0x32 model 2.
        commands.add(new byte[]{0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, (byte) (model == QrModel.No1 ? 0x31 : 0x32), 0x00});
        addQrData(commands, data, correction);
    }

    /** A model 2 QR code with the module size (0 keeps the printer's size). */
    public static void addSizedQrCode(List<byte[]> commands, byte[] data, QrErrorCorrection correction, int size) {
        if (size > 0) {
            addModuleHeight(size, commands);
        }
        addQrData(commands, data, correction);
    }

    private static void addQrData(List<byte[]> commands, byte[] data, QrErrorCorrection correction) {
        // The level byte is 0x30 plus QrErrorCorrection's ordinal, so it depends on that enum's
        // declaration order.
        commands.add(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) (0x30 + correction.ordinal())});
        // pL/pH count the three bytes 31 50 30 plus the data: 100 data bytes give 103, so pL is
        // 0x67 and pH is 0x00.
        int length = data.length + 3;
        byte[] store = new byte[8 + data.length];
        store[0] = 0x1D;
        store[1] = 0x28;
        store[2] = 0x6B;
        store[3] = (byte) (length & 0xFF);
        store[4] = (byte) ((length >> 8) & 0xFF);
        store[5] = 0x31;
        store[6] = 0x50;
        store[7] = 0x30;
        System.arraycopy(data, 0, store, 8, data.length);
        commands.add(store);
        // Prints the stored symbol, so it must come after the store command.
        commands.add(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});
    }

    /** GS v 0: the image as one raster block, shifted right by xOffset dots. */
    public static void addRasterImage(List<byte[]> commands, BitImage image, int xOffset, boolean compress) {
        commands.add(rasterBlock(image, xOffset, 0, image.height));
    }

    /** GS v 0 in bands of 24 rows, so a long image is sent as several blocks. */
    public static void addBlockImage(List<byte[]> commands, BitImage image, int xOffset, boolean compress) {
        // Bands of 24 rows with a shorter last one: 50 rows send 24, 24 and 2.
        for (int top = 0; top < image.height; top += 24) {
            commands.add(rasterBlock(image, xOffset, top, Math.min(24, image.height - top)));
        }
    }

    private static byte[] rasterBlock(BitImage image, int xOffset, int top, int rows) {
        // A negative offset counts as 0.
        int offset = Math.max(0, xOffset);
        // Each row is rounded up to whole bytes: offset 3 plus width 10 is 13 dots, which takes 2
        // bytes.
        int widthBytes = (offset + image.width + 7) / 8;
        byte[] out = new byte[8 + widthBytes * rows];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = 0x00;
        // Width in bytes and row count, each as two bytes, low byte first.
        out[4] = (byte) (widthBytes & 0xFF);
        out[5] = (byte) ((widthBytes >> 8) & 0xFF);
        out[6] = (byte) (rows & 0xFF);
        out[7] = (byte) ((rows >> 8) & 0xFF);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < image.width; x++) {
                if (image.getPixel(x, top + y)) {
                    int px = x + offset;
                    // The leftmost dot is the high bit: dot 9 goes into byte 1 with mask 0x40.
                    out[8 + y * widthBytes + (px >> 3)] |= (byte) (0x80 >> (px & 7));
                }
            }
        }
        return out;
    }

    // ---- widget colours ----

    /** The colour list at index: a colour resource when one is referenced, else the inline value. */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        // A referenced resource is loaded through the context, so the state list resolves against
        // its theme.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = context.getColorStateList(resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /** The colour the view's theme gives the attribute. */
    public static int getThemeColor(View view, int attr) {
        TypedValue value = new TypedValue();
        // An attribute the theme does not set throws; there is no fallback colour.
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException("Theme attribute " + attr + " is not set");
        }
        // A reference is resolved through the context; otherwise data holds the literal colour.
        return value.resourceId != 0 ? view.getContext().getColor(value.resourceId) : value.data;
    }

    /** overlay drawn at the given opacity over background. */
    public static int layerColor(float overlayAlpha, int background, int overlay) {
        // Source-over blending. Black at opacity 0.5 over opaque white gives alpha 128, output
        // alpha 255 and red, green and blue 127 each.
        int alpha = Math.round(Color.alpha(overlay) * overlayAlpha);
        int bgAlpha = Color.alpha(background);
        int outAlpha = alpha + bgAlpha * (255 - alpha) / 255;
        // Both layers fully transparent: returns 0 instead of dividing by zero.
        if (outAlpha == 0) {
            return 0;
        }
        int r = (Color.red(overlay) * alpha + Color.red(background) * bgAlpha * (255 - alpha) / 255) / outAlpha;
        int g = (Color.green(overlay) * alpha + Color.green(background) * bgAlpha * (255 - alpha) / 255) / outAlpha;
        int b = (Color.blue(overlay) * alpha + Color.blue(background) * bgAlpha * (255 - alpha) / 255) / outAlpha;
        return Color.argb(outAlpha, r, g, b);
    }

    /** True when the field accepts typing (it has a key listener). */
    public static boolean isEditable(AutoCompleteTextView editText) {
        return editText.getKeyListener() != null;
    }

    // ---- GF(2^131) ----

    /** The field element of x, which must lie in [0, 2^131). */
    public static long[] fromBigInteger(BigInteger x) {
        // Accepts 0 to 2^131 − 1.
        if (x == null || x.signum() < 0 || x.bitLength() > 131) {
            throw new IllegalArgumentException();
        }
        long[] z = new long[3];
        for (int i = 0; i < 3; i++) {
            // longValue keeps the low 64 bits of each shift; word 2 holds bits 128 to 130.
            z[i] = x.shiftRight(64 * i).longValue();
        }
        return z;
    }

    public static BigInteger wordsToBigInteger(long[] words) {
        BigInteger result = BigInteger.ZERO;
        for (int i = words.length - 1; i >= 0; i--) {
            // Read as unsigned, so a word with its top bit set does not turn negative.
            result = result.shiftLeft(64).or(new BigInteger(Long.toUnsignedString(words[i])));
        }
        return result;
    }

    public static boolean isZeroWords(long[] words) {
        for (long w : words) {
            if (w != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOneWords(long[] words) {
        if (words[0] != 1L) {
            return false;
        }
        for (int i = 1; i < words.length; i++) {
            if (words[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static int hashWords(int count, long[] words) {
        int hash = 0;
        for (int i = 0; i < count; i++) {
            long w = words[i];
            // Only the first count words are hashed.
            hash = hash * 31 ^ (int) (w ^ (w >>> 32));
        }
        return hash;
    }

    /** zz = x XOR y over the five words of an unreduced value. */
    public static void addExt(long[] x, long[] y, long[] zz) {
        for (int i = 0; i < 5; i++) {
            zz[i] = x[i] ^ y[i];
        }
    }

    /** Carry-less product of two elements, unreduced, into zz[0..4]. */
    public static void multiplyExpand(long[] x, long[] y, long[] zz) {
        // Six words, because i = j = 2 writes its high half into out[5]. Reduced inputs have a
        // product of degree at most 260, so the five words copied out hold all of it.
        long[] out = new long[6];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                long a = x[i];
                long b = y[j];
                long lo = 0;
                long hi = 0;
                for (int k = 0; k < 64; k++) {
                    if (((b >>> k) & 1L) != 0) {
                        lo ^= a << k;
                        // Java takes shift counts mod 64, so for k = 0 the expression a >>> 64
                        // would be a itself, not 0.
                        if (k != 0) {
                            hi ^= a >>> (64 - k);
                        }
                    }
                }
                out[i + j] ^= lo;
                out[i + j + 1] ^= hi;
            }
        }
        System.arraycopy(out, 0, zz, 0, 5);
    }

    public static void squareExpand(long[] x, long[] zz) {
        // Goes through the general product, so squaring takes the same work as multiplying.
        multiplyExpand(x, x, zz);
    }

    /** Reduces an unreduced value (five words) modulo the field polynomial into z. */
    public static void reduce(long[] xx, long[] z) {
        long[] t = new long[5];
        System.arraycopy(xx, 0, t, 0, 5);
        // From the top bit down to 131: each set bit x^bit is replaced by x^(bit−131)·(x^8 + x^3 +
        // x^2 + 1), since x^131 equals that polynomial here. Going downward means a new bit of 131
        // or more is cleared later in the same pass.
        for (int bit = 5 * 64 - 1; bit >= 131; bit--) {
            if (((t[bit >>> 6] >>> (bit & 63)) & 1L) != 0) {
                t[bit >>> 6] ^= 1L << (bit & 63);
                int base = bit - 131;
                int[] terms = {base + 8, base + 3, base + 2, base};
                for (int p : terms) {
                    t[p >>> 6] ^= 1L << (p & 63);
                }
            }
        }
        z[0] = t[0];
        z[1] = t[1];
        // The loop has cleared everything above bit 130, so word 2 keeps only bits 128 to 130.
        z[2] = t[2] & 7L;
    }

    /**
     * Inputs must be reduced (below 2^131); wider words give a product the five words cannot hold.
     */
    public static void multiplyWords(long[] x, long[] y, long[] z) {
        long[] tt = new long[5];
        multiplyExpand(x, y, tt);
        reduce(tt, z);
    }

    /** z = x squared n times. */
    public static void squareN(long[] x, int n, long[] z) {
        // Works on a copy, so x and z may be the same array. With n of 0 or less, z is x
        // unchanged.
        long[] cur = {x[0], x[1], x[2]};
        long[] tt = new long[5];
        for (int i = 0; i < n; i++) {
            squareExpand(cur, tt);
            reduce(tt, cur);
        }
        z[0] = cur[0];
        z[1] = cur[1];
        z[2] = cur[2];
    }
}
