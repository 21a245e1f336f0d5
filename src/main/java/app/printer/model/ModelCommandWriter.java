/*
 * Turns abstract print operations (reset, alignment, bitmaps, cuts, barcodes, feeds, finish) into
 * byte-array commands appended to the inherited context list. The final mode field picks the
 * encoding: values 0 to 4 have their own branches and any other value takes the default branch.
 * Some branches build the bytes inline, and the rest delegate to DialogUtils helpers that receive
 * the same list. The public inBlock flag is shared state across calls: reset clears it, a mode 2
 * bitmap sets it, and bitmaps in modes 0, 1, 4 and default read it to choose their branch. Bitmaps
 * are sent in horizontal bands, and blank dot rows are collected and sent as feed commands of at
 * most 255 dots each.
 */
package app.printer.model;

import device.bridge.PrinterCommandSink;
import image.BitImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import app.allreceipts.login.RequestParams;
import util.DialogUtils;

/**
 * Every method casts context to List<byte[]>, so context must hold such a list before any call, or
 * the cast throws ClassCastException. Commands are only appended, never removed, so the list keeps
 * the exact order of the calls.
 */
public final class ModelCommandWriter extends PrinterCommandSink {
    /**
     * Fixed at construction. Each switch below matches 0 to 4 explicitly or groups some of them
     * with default, and any other value follows the default branch.
     */
    public final int mode;

    public ModelCommandWriter(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * Public and mutable, so callers can change it between calls. Modes 0, 1, 4 and default read
     * it in writeBitmap, and reset sets it back to false.
     */
    public boolean inBlock = false;

    /**
     * Appends empty arrays: three in mode 0, two in mode 1, and one in every other mode. Every
     * branch also clears inBlock, so the next bitmap in modes 0, 4 or default takes its non-block
     * path again.
     */
    @Override
    public final void reset() {
        Object ctx = context;
        switch (mode) {
            case 0:
                List<byte[]> cmds0 = (List<byte[]>) ctx;
                cmds0.add(new byte[] {});
                cmds0.add(new byte[] {});
                cmds0.add(new byte[] {});
                inBlock = false;
                return;
            case 1:
                List<byte[]> cmds1 = (List<byte[]>) ctx;
                cmds1.add(new byte[] {});
                cmds1.add(new byte[] {});
                inBlock = false;
                return;
            case 2:
                ((List<byte[]>) ctx).add(new byte[] {});
                inBlock = false;
                return;
            case 3:
                ((List<byte[]>) ctx).add(new byte[] {});
                inBlock = false;
                return;
            case 4:
                ((List<byte[]>) ctx).add(new byte[] {});
                inBlock = false;
                return;
            default:
                ((List<byte[]>) ctx).add(new byte[] {});
                inBlock = false;
                return;
        }
    }

    /**
     * Modes 0 and 1 write a three-byte command whose last byte is the value that the map built by
     * new RequestParams(5) holds for this alignment. Mode 2 writes nothing, and modes 3, 4 and
     * default delegate to DialogUtils.addAlignment.
     */
    @Override
    public final void setAlignment(Alignment alignment) {
        Object ctx = context;
        switch (mode) {
            case 0: {
                HashMap map = new RequestParams(5);
                ((List<byte[]>) ctx).add(new byte[] {27, 97, (Byte) map.get(alignment)});
                return;
            }
            case 1: {
                HashMap map = new RequestParams(5);
                ((List<byte[]>) ctx).add(new byte[] {27, 97, (Byte) map.get(alignment)});
                return;
            }
            case 2:
                return;
            case 3:
                DialogUtils.addAlignment((List<byte[]>) ctx, alignment);
                return;
            case 4:
            default:
                DialogUtils.addAlignment((List<byte[]>) ctx, alignment);
                return;
        }
    }

    /**
     * In the branches built inline, the width is capped at 1024 and xOffset is clamped to 0..1024
     * before use. In modes 0, 4 and default, blank dot rows are not sent as image data but counted
     * and later flushed as feed commands.
     */
    @Override
    public final void writeBitmap(BitImage image, int xOffset, boolean compress) {
        Object ctx = context;
        // Used only by mode 1, as the upper clamp for its offset.
        int modeCompressLimit = 1024;
        switch (mode) {
            case 0:
                // Mode 0 outside a block: the image goes out in bands of up to 8 dot rows. Each
                // band has an 8-byte header followed by widthBytes bytes per row, one bit per
                // pixel.
                if (!inBlock) {
                    List<byte[]> cmds = (List<byte[]>) ctx;
                    int imageWidth = image.width;
                    int imageHeight = image.height;

                    int maxWidth = 1024;
                    // A 1500-dot-wide image is cut to its first 1024 dots; narrower images keep
                    // their width.
                    int widthToPrint = (imageWidth > maxWidth) ? maxWidth : imageWidth;

                    // Negative offsets become 0, and offsets above 1024 become 1024. For example,
                    // -5 gives 0 and 2000 gives 1024.
                    int offset = (xOffset < 0) ? 0 : xOffset;
                    int offsetBytes = (offset > maxWidth) ? maxWidth : offset;

                    // Counts blank dot rows that have not been fed yet. They are flushed before
                    // the next band that has ink, or at the end of the image.
                    int emptyLines = 0;

                    // y is also advanced inside the body past each band that is sent, so this
                    // loop's own increment moves to the row after the band.
                    for (int y = 0; y < imageHeight; y++) {
                        // Rounds up to whole bytes. A width of 20 dots gives 3 bytes, and 1024
                        // gives 128.
                        int widthBytes = (widthToPrint + 7) / 8;
                        // Room for the 8 header bytes plus 8 full rows. For 3 width bytes the
                        // buffer is 32 bytes long.
                        byte[] rowData = new byte[widthBytes * 8 + 8];
                        rowData[0] = 29;
                        rowData[1] = 118;
                        rowData[2] = 48;
                        rowData[3] = 0;
                        // Bytes 4 and 5 hold the bytes per row, low byte first. Bytes 6 and 7
                        // start at 8 rows and are overwritten below with the rows actually kept.
                        rowData[4] = (byte) (widthBytes % 256);
                        rowData[5] = (byte) (widthBytes / 256);
                        rowData[6] = 8;
                        rowData[7] = 0;
                        int rowIndex = 8;

                        // The band is 8 rows, or fewer near the bottom. With 13 rows, the band
                        // starting at y = 8 has 5 rows.
                        int bandHeight = imageHeight - y;
                        if (bandHeight >= 8) {
                            bandHeight = 8;
                        }

                        // The first holds the last inked byte of the row being packed and is reset
                        // for every row. The second holds the widest inked byte seen in the band,
                        // which is what trimming needs.
                        int lastNonEmptyByteIdx = -1;
                        int maxLastByteIdx = -1;

                        for (int row = 0; row < bandHeight; row++) {
                            lastNonEmptyByteIdx = -1;
                            // byteIdx steps in pixels, 8 at a time, so byteIdx / 8 is the byte's
                            // index within the row.
                            for (int byteIdx = 0; byteIdx < widthToPrint; byteIdx += 8) {
                                int bits = 0;
                                for (int bitPos = 0; bitPos < 8; bitPos++) {
                                    // Bits are shifted in from the right, so the leftmost pixel
                                    // ends up in the high bit. Pixels on, off, on, off, off, off,
                                    // off, on give 0xA1.
                                    bits <<= 1;
                                    if (image.getPixel(byteIdx + bitPos, y + row)) {
                                        bits |= 1;
                                    }
                                }
                                if (bits != 0) {
                                    lastNonEmptyByteIdx = byteIdx / 8;
                                    if (maxLastByteIdx < lastNonEmptyByteIdx) {
                                        maxLastByteIdx = lastNonEmptyByteIdx;
                                    }
                                }
                                rowData[rowIndex++] = (byte) bits;
                            }
                            // A row without ink ends the band. bandHeight becomes the number of
                            // rows kept, and rowIndex moves back over the blank row's bytes. If
                            // row 0 is blank, bandHeight is 0 and maxLastByteIdx stays -1.
                            if (lastNonEmptyByteIdx == -1) {
                                // the blank row is fed, not sent with the band
                                bandHeight = row;
                                rowIndex -= widthBytes;
                                break;
                            }
                        }
                        // Stays -1 only when the band's first row had no ink. That case goes to
                        // the else branch, which counts a single blank row.
                        if (maxLastByteIdx != -1) {
                            // Trimming drops byte columns to the right of the widest inked byte.
                            // With 3 width bytes and ink only in bytes 0 and 1, each row shrinks
                            // to 2 bytes.
                            if (compress) {
                                int trimmedWidth = maxLastByteIdx + 1;
                                if (trimmedWidth < widthBytes) {
                                    int destIdx = trimmedWidth + 8;
                                    int srcIdx = widthBytes + 8;
                                    rowData[4] = (byte) (trimmedWidth % 256);
                                    rowData[5] = (byte) (trimmedWidth / 256);
                                    // Row 0 already starts at offset 8. Row r moves from 8 + r *
                                    // widthBytes to 8 + r * trimmedWidth, always toward the left,
                                    // and System.arraycopy copes with the overlap.
                                    for (int row = 1; row < bandHeight; row++) {
                                        System.arraycopy(rowData, srcIdx, rowData, destIdx, trimmedWidth);
                                        destIdx += trimmedWidth;
                                        srcIdx += widthBytes;
                                    }
                                    // For trimmedWidth 2 and 8 rows, the command ends after 2 * 8
                                    // + 8 = 24 bytes.
                                    rowIndex = trimmedWidth * bandHeight + 8;
                                }
                            }

                            // Writes the real row count into the header, which is the rows before
                            // any blank row that ended the band.
                            rowData[6] = (byte) (bandHeight % 256);
                            rowData[7] = (byte) (bandHeight / 256);

                            // Sends the pending blank rows first, at most 255 per command. For 600
                            // pending rows the feeds are 255, 255 and 90: while more than 255
                            // remain, the count drops by 255 and the byte keeps 255.
                            while (emptyLines != 0) {
                                byte[] feed = {27, 74, (byte) 255};
                                if (255 < emptyLines) {
                                    emptyLines -= 255;
                                } else {
                                    feed[2] = (byte) emptyLines;
                                    emptyLines = 0;
                                }
                                cmds.add(feed);
                            }

                            // A position command goes before every band that is sent, as low and
                            // high bytes of the clamped offset. An offset of 300 gives 44 and 1.
                            if (offsetBytes != 0) {
                                int lx = offsetBytes % 256;
                                int hx = offsetBytes / 256;
                                cmds.add(new byte[] {27, 36, (byte) lx, (byte) hx});
                            }

                            // Copies only the used part of the buffer, so bytes freed by a blank
                            // row or by trimming are not sent.
                            byte[] bitImageCmd = Arrays.copyOfRange(rowData, 0, rowIndex);
                            cmds.add(bitImageCmd);

                            // With the loop's own increment, y lands on the first row after the
                            // band. Example: rows 0 to 4 are kept and row 5 is blank, so y becomes
                            // 4 here, then 5 with the blank row counted, and the loop goes on at
                            // 6.
                            y += bandHeight - 1;
                            if (lastNonEmptyByteIdx == -1) {
                                emptyLines++;
                                y++;
                            }
                        } else {
                            // The band's first row is blank: it counts one row to feed, and the
                            // loop moves on by a single row.
                            emptyLines++;
                        }
                    }

                    // Blank rows at the bottom of the image are still fed, so the paper moves past
                    // the image's full height.
                    while (emptyLines != 0) {
                        byte[] feed = {27, 74, (byte) 255};
                        if (255 < emptyLines) {
                            emptyLines -= 255;
                        } else {
                            feed[2] = (byte) emptyLines;
                            emptyLines = 0;
                        }
                        cmds.add(feed);
                    }
                } else {
                    // Mode 0 inside a block uses 24-dot column bands instead. Each column is three
                    // bytes, and each band is followed by a feed of its own height.
                    List<byte[]> cmds = (List<byte[]>) ctx;
                    int imageWidth = image.width;
                    int imageHeight = image.height;

                    int maxWidth = 1024;
                    int widthToPrint = (imageWidth > maxWidth) ? maxWidth : imageWidth;

                    int offset = (xOffset < 0) ? 0 : xOffset;
                    int offsetBytes = (offset > maxWidth) ? maxWidth : offset;

                    int emptyLines = 0;

                    // Image sent in bands of 24 dot rows, three bytes per column
                    for (int y = 0; y < imageHeight; y += 24) {
                        // A 5-byte header plus 3 bytes per column. Bytes 3 and 4 hold the column
                        // count, low byte first, so 300 columns give 44 and 1.
                        byte[] columnData = new byte[widthToPrint * 3 + 5];
                        columnData[0] = 27;
                        columnData[1] = 42;
                        columnData[2] = 33;
                        columnData[3] = (byte) (widthToPrint % 256);
                        columnData[4] = (byte) (widthToPrint / 256);

                        // Never more than 24, so it fits in a byte and can be sent directly as the
                        // feed amount.
                        int remainingRows = imageHeight - y;
                        byte bandHeight;
                        if (remainingRows < 24) {
                            bandHeight = (byte) remainingRows;
                        } else {
                            bandHeight = 24;
                        }

                        int lastNonEmptyColumn = -1;
                        int dataIndex = 5;
                        for (int x = 0; x < widthToPrint; x++) {
                            // Rows are read from the bottom of the band up, and the value shifts
                            // right each time, so band row r ends at bit 23 - r. A shorter final
                            // band leaves its low bits at zero.
                            int bit = bandHeight;
                            long column = 0L;
                            while (bit > 0) {
                                bit--;
                                column >>= 1;
                                if (image.getPixel(x, y + bit)) {
                                    column |= 0x800000L;
                                }
                            }
                            if (column != 0L) {
                                lastNonEmptyColumn = x;
                            }
                            // Sends the 24-bit column as three bytes, highest byte first, so the
                            // band's top 8 rows come first.
                            columnData[dataIndex++] = (byte) (column >> 16);
                            columnData[dataIndex++] = (byte) (column >> 8);
                            columnData[dataIndex++] = (byte) column;
                        }

                        // A band with no ink in any column adds a full 24 rows to the pending
                        // feed.
                        if (lastNonEmptyColumn != -1) {
                            // Columns are stored one after another, so trimming only shortens the
                            // copy. With the last inked column at 99, 100 columns remain and the
                            // command is 305 bytes.
                            if (compress) {
                                int trimmedWidth = lastNonEmptyColumn + 1;
                                if (trimmedWidth < widthToPrint) {
                                    columnData[3] = (byte) (trimmedWidth % 256);
                                    columnData[4] = (byte) (trimmedWidth / 256);
                                    dataIndex = trimmedWidth * 3 + 5;
                                }
                            }

                            while (emptyLines != 0) {
                                byte[] feed = {27, 74, (byte) 255};
                                if (emptyLines > 255) {
                                    emptyLines -= 255;
                                } else {
                                    feed[2] = (byte) emptyLines;
                                    emptyLines = 0;
                                }
                                cmds.add(feed);
                            }

                            if (offsetBytes != 0) {
                                int lx = offsetBytes % 256;
                                int hx = offsetBytes / 256;
                                cmds.add(new byte[] {27, 36, (byte) lx, (byte) hx});
                            }

                            cmds.add(Arrays.copyOfRange(columnData, 0, dataIndex));
                            // Feeds by exactly the band's height, so the next band starts right
                            // below this one.
                            cmds.add(new byte[] {27, 74, bandHeight});
                        } else {
                            emptyLines += 24;
                        }
                    }

                    while (emptyLines != 0) {
                        byte[] feed = {27, 74, (byte) 255};
                        if (emptyLines > 255) {
                            emptyLines -= 255;
                        } else {
                            feed[2] = (byte) emptyLines;
                            emptyLines = 0;
                        }
                        cmds.add(feed);
                    }
                }
                return;
            case 1:  {
                // Mode 1 sends 24-row bands, each stored raw or compressed, whichever is no
                // longer. It also writes one header per call when no block is open.
                List<byte[]> commands = (List<byte[]>) ctx;
                // The flag is read once into a local, and that value decides both the opening
                // header and the closing empty array.
                boolean inBlock = this.inBlock;

                int imageWidth = image.width;
                int imageHeight = image.height;

                int maxWidth = 1024;
                if (imageWidth > maxWidth) {
                    imageWidth = maxWidth;
                }

                // Width rounded up to a multiple of 8: 20 becomes 24, and 1024 stays 1024.
                int alignedWidth = (imageWidth + 7) / 8 * 8;

                int xOffset2 = xOffset;
                if (xOffset2 < 0) {
                    xOffset2 = 0;
                }
                if (xOffset2 > modeCompressLimit) {
                    xOffset2 = modeCompressLimit;
                }

                // The opening command carries the offset, the aligned width and the full image
                // height, each as a low and high byte pair. Inside a block it is left out.
                if (!inBlock) {
                    commands.add(new byte[]{
                            27, 76,
                            27, 87,
                            (byte) (xOffset2 % 256), (byte) (xOffset2 / 256),
                            0, 0,
                            (byte) (alignedWidth % 256), (byte) (alignedWidth / 256),
                            (byte) (imageHeight % 256), (byte) (imageHeight / 256)
                    });
                }

                for (int y = 0; y < imageHeight; y += 24) {
                    // At most 128, because the width is capped at 1024, so the casts to byte in
                    // the band commands below keep the full value.
                    int widthBytes = alignedWidth / 8;
                    byte[] rawData = new byte[widthBytes * 24];

                    int bandHeight = imageHeight - y;
                    if (bandHeight >= 24) {
                        bandHeight = 24;
                    }

                    // After the loop this equals widthBytes * bandHeight, which is the raw size of
                    // the band.
                    int dataIndex = 0;

                    for (int row = 0; row < bandHeight; row++) {
                        int currentY = y + row;
                        if (currentY < imageHeight) {
                            for (int x = 0; x < alignedWidth; x += 8) {
                                int bits = 0;
                                for (int bit = 0; bit < 8; bit++) {
                                    bits <<= 1;
                                    if (image.getPixel(x + bit, currentY)) {
                                        bits |= 1;
                                    }
                                }
                                rawData[dataIndex++] = (byte) bits;
                            }
                        }
                    }

                    // Run-length coding: a run of equal bytes becomes a count byte with bits 0xC0
                    // set followed by the byte; other data becomes a count byte with bit 0x80 set
                    // followed by that many bytes. Counts stop at 58.
                    List<Byte> compressed = null;
                    List<Byte> rleData = new ArrayList<>();
                    int totalBytes = dataIndex;
                    int srcIndex = 0;

                    while (totalBytes != 0) {
                        // A single trailing byte is written as a one-byte group: 0x81 followed by
                        // the byte.
                        if (totalBytes < 2) {
                            byte singleByte = rawData[srcIndex];
                            rleData.add((byte) 0x81);
                            rleData.add(singleByte);
                            srcIndex++;
                            totalBytes--;
                            continue;
                        }

                        // If the next two bytes differ, a group with bit 0x80 set is written,
                        // holding repeat bytes copied from srcIndex.
                        byte nextByte = rawData[srcIndex];
                        if (nextByte != rawData[srcIndex + 1]) {
                            int repeat = 1;
                            int idx = srcIndex + 1;
                            totalBytes--;

                            while (totalBytes > 0 && repeat < 58) {
                                if (totalBytes > 1) {
                                    byte following = rawData[idx];
                                    break;
                                }
                                repeat++;
                                idx++;
                                totalBytes--;
                            }

                            rleData.add((byte) (repeat | 0x80));
                            byte[] slice = Arrays.copyOfRange(rawData, srcIndex, srcIndex + repeat);
                            for (byte b : slice) {
                                rleData.add(b);
                            }
                            srcIndex = idx;
                        } else {
                            // Equal neighbours start a run of at least 2, which grows while the
                            // bytes match and fewer than 58 have been taken.
                            srcIndex += 2;
                            totalBytes -= 2;
                            int repeat = 2;
                            while (totalBytes > 0 && repeat < 58 && nextByte == rawData[srcIndex]) {
                                repeat++;
                                srcIndex++;
                                totalBytes--;
                            }
                            // Five zero bytes in a row are written as 0xC5, 0x00.
                            rleData.add((byte) (repeat | 0xC0));
                            rleData.add(nextByte);
                        }
                    }

                    // The compressed form is kept only when it is no longer than the raw band.
                    // Otherwise the raw bytes are sent.
                    if (rleData.size() <= dataIndex) {
                        compressed = rleData;
                    } else {
                        compressed = null;
                    }

                    // The position command is repeated before each band whenever the offset is not
                    // zero.
                    if (xOffset2 != 0) {
                        int lx = xOffset2 % 256;
                        int hx = xOffset2 / 256;
                        commands.add(new byte[] {27, 36, (byte) lx, (byte) hx});
                    }

                    // The third header byte tells the two forms apart: 51 is followed by the coded
                    // bytes, and 52 by the raw bytes. Both headers carry the bytes per row and the
                    // band's height.
                    if (compressed != null) {
                        commands.add(new byte[] {27, 88, 51, (byte) widthBytes, (byte) bandHeight});
                        byte[] rleBytes = new byte[rleData.size()];
                        for (int i2 = 0; i2 < rleData.size(); i2++) {
                            rleBytes[i2] = rleData.get(i2);
                        }
                        commands.add(rleBytes);
                    } else {
                        commands.add(new byte[] {27, 88, 52, (byte) widthBytes, (byte) bandHeight});
                        commands.add(Arrays.copyOfRange(rawData, 0, dataIndex));
                    }

                    // Each band is closed with a command that carries its height.
                    commands.add(new byte[] {27, 88, 50, (byte) bandHeight});
                }

                // Closes what the opening command started, so it is written only when that command
                // was written.
                if (!inBlock) {
                    commands.add(new byte[] {});
                }
                return;
            }
            case 2:
                // Mode 2 hands the image to DialogUtils.addBlockImage and then marks a block as
                // open. Only reset clears that flag again.
                DialogUtils.addBlockImage((List<byte[]>) ctx, image, xOffset, compress);
                inBlock = true;
                return;
            case 3:
                DialogUtils.addRasterImage((List<byte[]>) ctx, image, xOffset, compress);
                return;
            case 4:
                // Mode 4 follows the mode 0 band logic. Its header is 9 bytes, with byte 8 set to
                // zero, and its position command is 5 bytes long.
                if (!inBlock) {
                    List<byte[]> cmds = (List<byte[]>) ctx;
                    int imageWidth = image.width;
                    int imageHeight = image.height;
                    int maxWidth = 1024;

                    int widthToPrint = (imageWidth > maxWidth) ? maxWidth : imageWidth;
                    int offset = (xOffset < 0) ? 0 : xOffset;
                    int offsetBytes = (offset > maxWidth) ? maxWidth : offset;

                    int emptyLines = 0;

                    for (int y = 0; y < imageHeight; y++) {
                        int widthBytes = (widthToPrint + 7) / 8;
                        // Room for the 9 header bytes plus 8 full rows.
                        byte[] rowData = new byte[widthBytes * 8 + 9];
                        rowData[0] = 27;
                        rowData[1] = 29;
                        rowData[2] = 83;
                        rowData[3] = 1;
                        rowData[4] = (byte) (widthBytes % 256);
                        rowData[5] = (byte) (widthBytes / 256);
                        rowData[6] = 8;
                        rowData[7] = 0;
                        rowData[8] = 0;
                        int rowIndex = 9;

                        int bandHeight = imageHeight - y;
                        if (bandHeight >= 8) {
                            bandHeight = 8;
                        }

                        int lastNonEmptyByteIdx = -1;
                        int maxLastByteIdx = -1;
                        // After the loop, row is the number of rows kept: the full band height, or
                        // the index of the blank row that ended the band.
                        int row = 0;

                        while (row < bandHeight) {
                            lastNonEmptyByteIdx = -1;
                            for (int byteIdx = 0; byteIdx < widthToPrint; byteIdx += 8) {
                                int bits = 0;
                                for (int bitPos = 0; bitPos < 8; bitPos++) {
                                    bits <<= 1;
                                    if (image.getPixel(byteIdx + bitPos, y + row)) {
                                        bits |= 1;
                                    }
                                }
                                if (bits != 0) {
                                    lastNonEmptyByteIdx = byteIdx / 8;
                                    if (maxLastByteIdx < lastNonEmptyByteIdx) {
                                        maxLastByteIdx = lastNonEmptyByteIdx;
                                    }
                                }
                                rowData[rowIndex++] = (byte) bits;
                            }

                            // Dropping the blank row's bytes keeps rowIndex equal to 9 plus the
                            // bytes of the rows kept.
                            if (lastNonEmptyByteIdx == -1) {
                                // the blank row is fed, not sent with the band
                                rowIndex -= widthBytes;
                                break;
                            }
                            row++;
                        }

                        if (maxLastByteIdx != -1) {
                            if (compress) {
                                int trimmedWidth = maxLastByteIdx + 1;
                                if (trimmedWidth < widthBytes) {
                                    int destIdx = trimmedWidth + 9;
                                    int srcIdx = widthBytes + 9;
                                    rowData[4] = (byte) (trimmedWidth % 256);
                                    rowData[5] = (byte) (trimmedWidth / 256);

                                    // Uses row as the band height, because in this mode bandHeight
                                    // is not cut down when a blank row ends the band.
                                    for (int i = 1; i < row; i++) {
                                        System.arraycopy(rowData, srcIdx, rowData, destIdx, trimmedWidth);
                                        destIdx += trimmedWidth;
                                        srcIdx += widthBytes;
                                    }
                                    // For trimmedWidth 2 and 5 kept rows, the command ends after 2
                                    // * 5 + 9 = 19 bytes.
                                    rowIndex = trimmedWidth * row + 9;
                                }
                            }

                            // Bytes 6 and 7 get the kept row count, low byte first.
                            rowData[6] = (byte) (row % 256);
                            rowData[7] = (byte) (row / 256);

                            while (emptyLines != 0) {
                                byte[] feed = {27, 74, (byte) 255};
                                if (255 < emptyLines) {
                                    emptyLines -= 255;
                                } else {
                                    feed[2] = (byte) emptyLines;
                                    emptyLines = 0;
                                }
                                cmds.add(feed);
                            }

                            if (offsetBytes != 0) {
                                int lx = offsetBytes % 256;
                                int hx = offsetBytes / 256;
                                // Sends the same clamped offset as mode 0 but in a 5-byte command,
                                // again before every band.
                                cmds.add(new byte[]{27, 29, 65, (byte) lx, (byte) hx});
                            }

                            byte[] bitImageCmd = Arrays.copyOfRange(rowData, 0, rowIndex);
                            cmds.add(bitImageCmd);

                            // The same stepping as mode 0, using row for the kept height. A blank
                            // row that ended the band is counted and skipped.
                            y += row - 1;
                            if (lastNonEmptyByteIdx == -1) {
                                emptyLines += 1;
                                y += 1;
                            }
                        } else {
                            emptyLines += 1;
                        }
                    }

                    while (emptyLines != 0) {
                        byte[] feed = {27, 74, (byte) 255};
                        if (255 < emptyLines) {
                            emptyLines -= 255;
                        } else {
                            feed[2] = (byte) emptyLines;
                            emptyLines = 0;
                        }
                        cmds.add(feed);
                    }
                } else {
                    // With a block open, mode 4 delegates to DialogUtils.addRasterImage instead of
                    // building the bands here.
                    DialogUtils.addRasterImage((List<byte[]>) ctx, image, xOffset, compress);
                }
                return;
            default: {
                // The default mode builds bands like mode 4. Each band is then sent either raw or
                // as a run-length coded form, whichever the size test below picks.
                if (!inBlock) {
                    List<byte[]> commands = (List<byte[]>) ctx;
                    int imageWidth = image.width;
                    int imageHeight = image.height;
                    int maxWidth = 1024;
                    int widthToUse = (imageWidth > maxWidth) ? maxWidth : imageWidth;

                    int posX = (xOffset < 0) ? 0 : xOffset;
                    int clippedX = (posX > maxWidth) ? maxWidth : posX;

                    int emptyLines = 0;

                    for (int y = 0; y < imageHeight; y++) {
                        int widthBytes = (widthToUse + 7) / 8;  // round up to full bytes

                        byte[] rowData = new byte[widthBytes * 8 + 9];
                        rowData[0] = (byte) 0x1B;
                        rowData[1] = (byte) 0x1D;
                        rowData[2] = (byte) 0x53;
                        rowData[3] = (byte) 0x01;
                        rowData[4] = (byte) (widthBytes % 256);
                        rowData[5] = (byte) (widthBytes / 256);
                        rowData[6] = (byte) 8;
                        rowData[7] = (byte) 0;
                        rowData[8] = (byte) 0;
                        int rowHeight = imageHeight - y;
                        if (rowHeight >= 8) {
                            rowHeight = 8;
                        }

                        int index = 9;
                        int maxColumnIndex = -1;
                        int columnIndex = -1;
                        int row = 0;

                        while (row < rowHeight) {
                            int byteCol = 0;
                            columnIndex = -1;

                            while (byteCol < widthToUse) {
                                int bits = 0;
                                for (int bitCount = 0; bitCount < 8; bitCount++) {
                                    bits <<= 1;
                                    if (image.getPixel(byteCol + bitCount, y + row)) {
                                        bits |= 1;
                                    }
                                }

                                if (bits != 0) {
                                    columnIndex = byteCol / 8;
                                    if (maxColumnIndex < columnIndex) {
                                        maxColumnIndex = columnIndex;
                                    }
                                }

                                rowData[index++] = (byte) bits;
                                byteCol += 8;
                            }

                            // Any row without ink ends the band here. columnIndex keeps -1, which
                            // the stepping further down relies on.
                            if (columnIndex == -1) {
                                // the blank row is fed, not sent with the band
                                index -= widthBytes;
                                break;
                            }
                            row++;
                        }

                        if (maxColumnIndex != -1) {
                            if (compress) {
                                int maxByteCol = maxColumnIndex + 1;
                                if (maxByteCol < widthBytes) {
                                    // Drop empty trailing bytes by moving the rows together
                                    int newIndex = maxByteCol + 9;
                                    int srcOffset = widthBytes + 9;

                                    rowData[4] = (byte) (maxByteCol % 256);
                                    rowData[5] = (byte) (maxByteCol / 256);

                                    for (int i = 1; i < row; i++) {
                                        System.arraycopy(rowData, srcOffset, rowData, newIndex, maxByteCol);
                                        newIndex += maxByteCol;
                                        srcOffset += widthBytes;
                                    }

                                    // The command now ends after 9 header bytes plus the trimmed
                                    // rows.
                                    index = maxByteCol * row + 9;
                                }
                            }

                            // Update row count
                            rowData[6] = (byte) (row % 256);
                            rowData[7] = (byte) (row / 256);

                            // Build RLE compressed data
                            List<byte[]> compressedLines = new ArrayList<>();
                            // Codes the band's pixel bytes, starting after the 9-byte header.
                            // compressedLength adds up the size of all coded pieces.
                            int srcIndex = 9;
                            int compressedLength = 0;
                            int remaining = index - 9;

                            while (remaining != 0) {
                                // A lone final byte becomes the pair 0 followed by the byte.
                                if (remaining < 2) {
                                    compressedLines.add(new byte[] {0, rowData[srcIndex]});
                                    compressedLength += 2;
                                    srcIndex++;
                                    remaining--;
                                } else {
                                    byte current = rowData[srcIndex];
                                    // Equal neighbours start a run of up to 128 bytes. It is
                                    // written as 1 - count followed by the byte, so four 0xFF
                                    // bytes give 0xFD, 0xFF.
                                    if (current == rowData[srcIndex + 1]) {
                                        srcIndex += 2;
                                        remaining -= 2;
                                        int countSame = 2;
                                        while (remaining != 0 && countSame < 128 && current == rowData[srcIndex]) {
                                            srcIndex++;
                                            countSame++;
                                            remaining--;
                                        }
                                        compressedLines.add(new byte[] {(byte) (1 - countSame), current});
                                        compressedLength += 2;
                                    } else {
                                        // A literal group grows while the next byte differs from
                                        // the one after it, or while only one byte is left. It is
                                        // written as count - 1 followed by the bytes. For three
                                        // distinct final bytes A, B, C this gives 2, A, B, C.
                                        int next = srcIndex + 1;
                                        remaining--;
                                        int countDiff = 1;
                                        while (remaining != 0 && countDiff < 128 &&
                                                (1 >= remaining || rowData[next] != rowData[next + 1])) {
                                            next++;
                                            countDiff++;
                                            remaining--;
                                        }
                                        compressedLines.add(new byte[] {(byte) (countDiff - 1)});
                                        compressedLines.add(Arrays.copyOfRange(rowData, srcIndex, srcIndex + countDiff));
                                        compressedLength += countDiff + 1;
                                        srcIndex = next;
                                    }
                                }
                            }

                            // Add empty lines command if needed
                            while (emptyLines != 0) {
                                byte[] feedLine = new byte[] {27, 74, (byte) 255};
                                if (255 < emptyLines) {
                                    emptyLines -= 255;
                                } else {
                                    feedLine[2] = (byte) emptyLines;
                                    emptyLines = 0;
                                }
                                commands.add(feedLine);
                            }

                            if (clippedX != 0) {
                                commands.add(new byte[] {27, 29, 65, (byte) (clippedX % 256), (byte) (clippedX / 256)});
                            }

                            // The raw command is kept only when it is shorter than the coded data
                            // plus 13 bytes of framing. Example: a band with 64 pixel bytes has
                            // index 73; with a coded size of 20, 73 is not below 33, so the coded
                            // form is sent.
                            if (index < compressedLength + 13) {
                                // Use uncompressed
                                commands.add(Arrays.copyOfRange(rowData, 0, index));
                            } else {
                                // Use compressed
                                commands.add(new byte[] {});
                                // Header bytes 4 to 7 are reused: the bytes per row and the row
                                // count, each low byte first.
                                commands.add(Arrays.copyOfRange(rowData, 4, 8));
                                // The coded size, low byte first, followed by three zero bytes.
                                commands.add(new byte[] {
                                        (byte) (compressedLength % 256),
                                        (byte) (compressedLength / 256),
                                        0, 0, 0});
                                // The coded pieces are appended as separate arrays, in the order
                                // they were produced.
                                commands.addAll(compressedLines);
                            }

                            // Same stepping as mode 4, so y ends up on the first row after the
                            // band.
                            y += row - 1;
                            if (columnIndex == -1) {
                                emptyLines += 1;
                                y += 1;
                            }
                        } else {
                            emptyLines += 1;
                        }
                    }

                    // Final empty lines
                    while (emptyLines != 0) {
                        // Trailing blank rows are fed in chunks of at most 255, as in the other
                        // modes.
                        byte[] feedLine = new byte[] {27, 74, (byte) 255};
                        if (255 < emptyLines) {
                            emptyLines -= 255;
                        } else {
                            feedLine[2] = (byte) emptyLines;
                            emptyLines = 0;
                        }
                        commands.add(feedLine);
                    }
                } else {
                    // With a block open, the default mode also delegates to
                    // DialogUtils.addRasterImage.
                    DialogUtils.addRasterImage((List<byte[]>) ctx, image, xOffset, compress);
                }

                return;
            }
        }
    }

    /**
     * Modes 0, 1 and 2 build their cut commands here. Every other mode calls DialogUtils.addCut.
     */
    @Override
    public final void writeCut(CutType cutType) {
        Object ctx = context;
        switch (mode) {
            default:
                DialogUtils.addCut((List<byte[]>) ctx, cutType);
                return;
            case 1: {
                List<byte[]> cmds = (List<byte[]>) ctx;
                // Both feed variants and all other cut types add one empty array, then one more is
                // added after the switch.
                switch (cutType) {
                    case FullCutWithFeed:
                    case PartialCutWithFeed:
                        cmds.add(new byte[] {});
                        break;
                    default:
                        cmds.add(new byte[] {});
                }
                cmds.add(new byte[] {});
                return;
            }
            case 2: {
                List cmds = (List) ctx;
                // Mode 2 looks up the cut type's entry in the map built by new RequestParams(2).
                // It adds that entry twice, each time between two empty arrays. The list is used
                // raw, so the looked-up value is added unchecked.
                HashMap sequences = new RequestParams(2);

                cmds.add(new byte[] {});
                cmds.add(sequences.get(cutType));
                cmds.add(new byte[] {});

                cmds.add(new byte[] {});
                cmds.add(sequences.get(cutType));
                cmds.add(new byte[] {});

                return;
            }
            case 0: {
                // Mode 0 writes a single 5-byte command whose fourth byte comes from the map built
                // by new RequestParams(3) for this cut type.
                HashMap cutMap = new RequestParams(3);
                ((List<byte[]>) ctx).add(new byte[] {10, 29, 86, (Byte) cutMap.get(cutType), 0});
                return;
            }
            case 3:
                DialogUtils.addCut((List<byte[]>) ctx, cutType);
                return;
            case 4:
                DialogUtils.addCut((List<byte[]>) ctx, cutType);
                return;
        }
    }

    /**
     * Modes 0 and 1 go through DialogUtils.addModuleHeight, and the rest through
     * DialogUtils.addBarcodeHeight. Both receive the height unchanged.
     */
    public final void setBarcodeHeight(int height) {
        Object ctx = context;
        switch (mode) {
            default:
                DialogUtils.addBarcodeHeight(height, (List<byte[]>) ctx);
                return;
            case 0:
                DialogUtils.addModuleHeight(height, (List<byte[]>) ctx);
                return;
            case 1:
                DialogUtils.addModuleHeight(height, (List<byte[]>) ctx);
                return;
        }
    }

    @Override
    public final void writeBarcode(byte[] data, QrModel model, QrErrorCorrection errorLevel) {
        // Modes 0 and 1 add nothing when data is null. Modes 2, 3, 4 and default pass data to
        // DialogUtils without checking it.
        Object ctx = context;
        switch (mode) {
            case 0:
                List<byte[]> cmds0 = (List<byte[]>) ctx;
                if (data != null) {
                    HashMap modelMap = new RequestParams(9);
                    HashMap errorMap = new RequestParams(10);

                    // One array holding three settings commands. The model byte comes from the map
                    // built by RequestParams(9), and the error level byte from the one built by
                    // RequestParams(10).
                    cmds0.add(new byte[] {
                            29, 40, 107, 4, 0, 49, 65, (byte) modelMap.get(model), 0,
                            29, 40, 107, 3, 0, 49, 69, (byte) errorMap.get(errorLevel),
                            29, 40, 107, 3, 0, 49, 67, 4
                    });

                    // The length field counts the data plus 3. For 100 data bytes it holds 103 and
                    // 0; for 300 data bytes, 303 gives 47 and 1.
                    int dataLen = data.length + 3;
                    cmds0.add(new byte[] {
                            29, 40, 107,
                            (byte) (dataLen % 256),
                            (byte) (dataLen / 256),
                            49, 80, 48
                    });

                    cmds0.add(data);
                    cmds0.add(new byte[] {});
                }
                return;
            case 1:
                List<byte[]> cmds1 = (List<byte[]>) ctx;
                if (data != null) {
                    // Mode 1 takes the error level byte from the map built by RequestParams(11).
                    // It writes the plain data length, low byte first, without the 3 added in mode
                    // 0.
                    HashMap errorMap = new RequestParams(11);
                    cmds1.add(new byte[] {});
                    int len = data.length;
                    cmds1.add(new byte[] {
                            27, 90,
                            0,
                            (byte) errorMap.get(errorLevel),
                            4,
                            (byte) (len % 256),
                            (byte) (len / 256)
                    });
                    cmds1.add(data);
                    cmds1.add(new byte[] {});
                }
                return;
            case 2:
                // Mode 2 passes a size of 0 here. writeBarcodeWithHeight passes the caller's
                // height in that place instead.
                DialogUtils.addSizedQrCode((List<byte[]>) ctx, data, errorLevel, 0);
                return;
            case 3:
                DialogUtils.addQrCode((List<byte[]>) ctx, data, model, errorLevel);
                return;
            default:
                DialogUtils.addQrCode((List<byte[]>) ctx, data, model, errorLevel);
        }
    }

    /**
     * Every mode except 2 sends a height command through setBarcodeHeight and then the barcode
     * through writeBarcode. Mode 2 folds the height into one DialogUtils.addSizedQrCode call.
     */
    @Override
    public final void writeBarcodeWithHeight(byte[] data, QrModel model, QrErrorCorrection correction, int height) {
        switch (mode) {
            case 0:
                setBarcodeHeight(height);
                writeBarcode(data, model, correction);
                return;
            case 1:
                setBarcodeHeight(height);
                writeBarcode(data, model, correction);
                return;
            case 2:
                DialogUtils.addSizedQrCode((List<byte[]>) context, data, correction, height);
                return;
            case 3:
                setBarcodeHeight(height);
                writeBarcode(data, model, correction);
                return;
            case 4:
                setBarcodeHeight(height);
                writeBarcode(data, model, correction);
                return;
            default:
                setBarcodeHeight(height);
                writeBarcode(data, model, correction);
                return;
        }
    }

    /**
     * Modes 0, 1 and 2 clamp dots to 0..255. Modes 3, 4 and default pass the unclamped value to
     * DialogUtils.addFeed.
     */
    @Override
    public final void feedDots(int dots) {
        Object ctx1 = context;
        int mode1 = mode;
        int limit = 255;
        switch (mode1) {
            case 0:
            case 1: {
                List<byte[]> list = (List<byte[]>) ctx1;
                // Modes 0 and 1 send one three-byte feed: 300 becomes 255, and -4 becomes 0.
                if (dots < 0) dots = 0;
                byte feed = (byte) (dots <= 255 ? dots : limit);
                list.add(new byte[] {27, 74, feed});
                return;
            }
            case 2: {
                List<byte[]> list = (List<byte[]>) ctx1;
                if (dots < 0) dots = 0;
                int clipped = dots <= 255 ? dots : limit;
                // A feed of zero writes nothing in mode 2.
                if (clipped != 0) {
                    // The amount is written as ASCII decimal digits (48 is '0'), followed by a
                    // single zero byte. 137 gives a 7-byte prefix-and-digits array plus the zero,
                    // 8 bytes in all; 42 gives 7 bytes; 5 gives 6.
                    byte[] arr = new byte[] {27, 42, 114, 89, 0, 0, 0, 0};
                    if (clipped >= 100) {
                        arr[4] = (byte) (clipped / 100 + 48);
                        arr[5] = (byte) ((clipped % 100) / 10 + 48);
                        arr[6] = (byte) ((clipped % 100) % 10 + 48);
                        list.add(Arrays.copyOf(arr, 8));
                    } else if (clipped >= 10) {
                        arr[4] = (byte) (clipped / 10 + 48);
                        arr[5] = (byte) (clipped % 10 + 48);
                        list.add(Arrays.copyOf(arr, 7));
                    } else {
                        arr[4] = (byte) (clipped + 48);
                        list.add(Arrays.copyOf(arr, 6));
                    }
                }
                return;
            }
            case 3:
            case 4:
            default:
                DialogUtils.addFeed(dots, (List<byte[]>) ctx1);
                return;
        }
    }

    /**
     * Only mode 2 appends anything when a job ends: one empty array. In every other mode the call
     * does nothing.
     */
    @Override
    public final void finish() {
        if (mode == 2) {
            ((List<byte[]>) context).add(new byte[] {});
        }
    }


}
