package app.printer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import device.bridge.PrinterCommandSink;
import image.BitImage;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import util.DialogUtils;

/** The ESC/POS job that ReceiptPrinter builds for a mobile printer (DialogUtils.createBuilder). */
@RunWith(RobolectricTestRunner.class)
public class ReceiptCommandsTest {

    private static Bitmap picture(int w, int h, int blackColumns) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < blackColumns; x++) {
                b.setPixel(x, y, Color.BLACK);
            }
        }
        return b;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] repeat(int times, int... bytes) {
        byte[] out = new byte[times * bytes.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) bytes[i % bytes.length];
        }
        return out;
    }

    @Test
    public void receiptJobHasAlignmentRasterBandsFeedAndCut() {
        PrinterCommandSink job = DialogUtils.createBuilder(EmulationType.EscPosMobile);
        job.begin();
        job.setAlignment(Alignment.Center);
        // 12 x 10 black: one band of 8 dot rows, then one of 2; two bytes a row (FF F0)
        job.appendBitmap(picture(12, 10, 12));
        job.feed(300);
        job.addCut(CutType.PartialCutWithFeed);
        job.finish();
        byte[] expected = join(
                new byte[]{27, 97, 49},
                new byte[]{29, 118, 48, 0, 2, 0, 8, 0}, repeat(8, 0xFF, 0xF0),
                new byte[]{29, 118, 48, 0, 2, 0, 2, 0}, repeat(2, 0xFF, 0xF0),
                new byte[]{27, 74, (byte) 255},
                new byte[]{10, 29, 86, 66, 0});
        assertArrayEquals(expected, job.build());
        // a new job starts empty
        job.begin();
        job.addCut(CutType.FullCut);
        assertArrayEquals(new byte[]{10, 29, 86, 48, 0}, job.build());
    }

    @Test
    public void compressedRowsDropTrailingBlankBytesAndKeepTheOffset() {
        PrinterCommandSink job = DialogUtils.createBuilder(EmulationType.EscPosMobile);
        job.begin();
        job.appendImage(new BitImage(picture(24, 8, 8), ImageScale.Normal), 16, true);
        assertArrayEquals(join(new byte[]{27, 36, 16, 0}, new byte[]{29, 118, 48, 0, 1, 0, 8, 0}, repeat(8, 0xFF)),
                job.build());
        job.begin();
        job.appendImage(new BitImage(picture(24, 8, 8), ImageScale.Normal), -5, false);
        assertArrayEquals(join(new byte[]{29, 118, 48, 0, 3, 0, 8, 0}, repeat(8, 0xFF, 0, 0)), job.build());
    }

    @Test
    public void blankRowsOfThePictureAreFedBetweenItsBands() {
        Bitmap b = picture(12, 10, 12);
        for (int x = 0; x < 12; x++) {
            b.setPixel(x, 0, Color.WHITE);
            b.setPixel(x, 1, Color.WHITE);
        }
        PrinterCommandSink job = DialogUtils.createBuilder(EmulationType.EscPosMobile);
        job.begin();
        job.appendBitmap(b);
        assertArrayEquals(join(new byte[]{27, 74, 2}, new byte[]{29, 118, 48, 0, 2, 0, 8, 0}, repeat(8, 0xFF, 0xF0)),
                job.build());
        // a blank row inside a band ends the band at the rows above it, with none of its bytes
        b = picture(12, 10, 12);
        for (int x = 0; x < 12; x++) {
            b.setPixel(x, 3, Color.WHITE);
        }
        job.begin();
        job.appendBitmap(b);
        assertArrayEquals(join(new byte[]{29, 118, 48, 0, 2, 0, 3, 0}, repeat(3, 0xFF, 0xF0), new byte[]{27, 74, 1},
                new byte[]{29, 118, 48, 0, 2, 0, 6, 0}, repeat(6, 0xFF, 0xF0)), job.build());
    }

    @Test
    public void qrCodeIsStoredWithModelAndErrorLevel() {
        PrinterCommandSink job = DialogUtils.createBuilder(EmulationType.EscPosMobile);
        job.begin();
        byte[] data = "INV-42".getBytes();
        job.appendQrCode(data, QrModel.No2, QrErrorCorrection.Q);
        byte[] out = job.build();
        byte[] head = {29, 40, 107, 4, 0, 49, 65, 50, 0, 29, 40, 107, 3, 0, 49, 69, 50, 29, 40, 107, 3, 0, 49, 67, 4,
                29, 40, 107, 9, 0, 49, 80, 48, 'I', 'N', 'V', '-', '4', '2'};
        assertArrayEquals(head, java.util.Arrays.copyOf(out, head.length));
        assertTrue(out.length >= head.length);
    }
}
