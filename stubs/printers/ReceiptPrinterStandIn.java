// Stand-in for a receipt printer, a device (a thermal printer on a Bluetooth or USB link): it answers each status request (ESC v) with the status block of a ready printer (online, cover shut, paper in, and the count of ETB marks it was sent), and prints what it is sent (raster images as GS v 0 blocks, dot feeds, text lines) as its paper would show it, to standard output when the link closes: raster dots two by four to a Braille character.
package printers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ReceiptPrinterStandIn {
    public final String name;
    /** The paper of each job, as it was printed. */
    public final List<String> printed = new ArrayList<>();
    private volatile int etbCount;

    public ReceiptPrinterStandIn(String name) {
        this.name = name;
    }

    /** The status block: online, cover shut, paper in; the ETB count in its eighth byte. */
    public byte[] status() {
        return new byte[] {0x23, (byte) 0x86, 0, 0, 0, 0, 0, (byte) (etbCount << 1), 0};
    }

    /** Serves one link: reads the app's commands until the link closes, answers status requests, then prints. */
    public void serve(InputStream fromApp, OutputStream toApp) {
        DataInputStream in = new DataInputStream(fromApp);
        List<byte[]> dots = new ArrayList<>();
        StringBuilder paper = new StringBuilder();
        StringBuilder text = new StringBuilder();
        try {
            for (int b; (b = in.read()) != -1; ) {
                int command = b == 0x1B || b == 0x1D ? b << 8 | in.readUnsignedByte() : b;
                if (command == 0x1B76) { // ESC v: status request
                    toApp.write(status());
                    toApp.flush();
                } else if (command == 0x1B4A) { // ESC J n: feed n dot lines
                    for (int n = in.readUnsignedByte(); n > 0; n--) {
                        dots.add(new byte[0]);
                    }
                } else if (command == 0x1D76) { // GS v 0 m xL xH yL yH: raster image, x bytes by y lines
                    in.skipBytes(2);
                    int width = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                    for (int lines = in.readUnsignedByte() | in.readUnsignedByte() << 8; lines > 0; lines--) {
                        byte[] line = new byte[width];
                        in.readFully(line);
                        dots.add(line);
                    }
                } else if (command == 0x1D56) { // GS V m [n]: cut
                    in.skipBytes(in.readUnsignedByte() >= 65 ? 1 : 0);
                } else if (b == 0x17) { // ETB
                    etbCount++;
                } else if (b == '\n') {
                    draw(dots, paper);
                    paper.append(text).append('\n');
                    text.setLength(0);
                } else if (b >= 0x20 && b < 0x7F) {
                    draw(dots, paper);
                    text.append((char) b);
                }
            }
        } catch (IOException e) {
            // the link dropped: what came is printed
        }
        draw(dots, paper);
        paper.append(text);
        if (paper.length() > 0) {
            synchronized (printed) {
                printed.add(paper.toString());
            }
            String shown = paper.toString().replaceAll("\n{3,}", "\n\n"); // blank stretches shown as one line
            System.out.print("  -- printer " + name + " printed:\n" + shown + "  -- (end of paper)\n");
        }
    }

    /** Draws the dot lines that came since the last text onto the paper, two by four dots to a character. */
    private static void draw(List<byte[]> dots, StringBuilder paper) {
        for (int top = 0; top < dots.size(); top += 4) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < 8 * widest(dots, top); x += 2) {
                int cell = 0;
                for (int dy = 0; dy < 4; dy++) {
                    cell |= (dot(dots, top + dy, x) ? 1 : 0) << (dy < 3 ? dy : 6)
                            | (dot(dots, top + dy, x + 1) ? 1 : 0) << (dy < 3 ? dy + 3 : 7);
                }
                row.append((char) (0x2800 + cell));
            }
            paper.append(row.toString().replaceAll("\u2800+$", "")).append('\n');
        }
        dots.clear();
    }

    private static int widest(List<byte[]> dots, int top) {
        int width = 0;
        for (int y = top; y < Math.min(top + 4, dots.size()); y++) {
            width = Math.max(width, dots.get(y).length);
        }
        return width;
    }

    private static boolean dot(List<byte[]> dots, int y, int x) {
        return y < dots.size() && x / 8 < dots.get(y).length && (dots.get(y)[x / 8] & 0x80 >> x % 8) != 0;
    }
}
