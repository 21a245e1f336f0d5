/*
 * Stand-in for the Bluetooth card reader (the chip-and-swipe readers named "CHB…" or "CHC…" that the app pairs
 * with), a device that is not attached here. It serves one link at a time on plain streams, the app's bytes in and
 * its own out, in the reader's wire form as the app's code (app.fendelio: CommandFrame, DataPumpThread,
 * BluetoothController.dispatchFrame, DeviceMessageHandler, CardData) reads and writes it: a frame is 0xAA, then
 * the tag, a status, two length bytes, the data and the XOR of those, each 0xAA, 0xBB or 0xCC among them escaped
 * by 0xCC, then 0xBB.
 * - When a link comes up it reports itself (0x51, with its part number).
 * - Asked for a card (0x7A, with the mode) it says that it waits for one (0x32) and sends the card that it was
 *   handed, at once or when it comes, as the check-card result (0x7B, in one part):
 *   a swipe as result 4 with the swipe record that CardData reads (format 0x60): the masked number, the expiry,
 *   the name, the service code, the KSN and both tracks, encrypted as CardData decrypts it (triple DES under the
 *   key that the app's key shares make, with a check byte); as no track keys are in the tree, the tracks stand in
 *   their encrypted fields as they are;
 *   a swipe that it cannot read as result 3 (bad swipe), after which it waits for the next card;
 *   a chip card as result 1 (inserted); then it asks for the amount (0x05), the time (0x81) and the final
 *   confirmation (0x25), each once the app has answered the one before, and sends the card's online-processing
 *   TLV (0x0F), with the amount and currency that the app gave.
 * The app's acknowledgements need no answer. The tracks of a card are built by tracks(number, expiry, name).
 * Its firmware and configuration versions are what the card-reader SDK's update stand-in (o0.l_2) reads as its
 * device info and sets when it updates the reader that the app last linked to (linked).
 */
package cardreader;

import app.fendelio.AckFrame;
import app.fendelio.BluetoothController;
import app.fendelio.CommandFrame;
import app.fendelio.CryptoUtils;
import app.fendelio.DeviceConfig;
import app.fendelio.DeviceController;
import app.fendelio.DeviceMessageHandler;
import app.fendelio.EncodedInputStream;
import app.fendelio.EncodedOutputStream;
import app.fendelio.StringHelper;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;
import java.util.function.BiConsumer;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BluetoothReaderStandIn implements BiConsumer<InputStream, OutputStream> {
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    /** A card handed to the reader: a swipe, a chip card, or (number null) a swipe that it cannot read. */
    private static final class Card {
        final String number, expiry, name;
        final boolean chip;

        Card(String number, String expiry, String name, boolean chip) {
            this.number = number;
            this.expiry = expiry;
            this.name = name;
            this.chip = chip;
        }
    }

    /** The reader that the app last linked to. */
    public static volatile BluetoothReaderStandIn linked;
    public volatile String firmwareVersion = "1.00.03.15", configVersion = "CONFIG-7";

    private final Random random = new Random();
    /** The card handed to the reader and not yet read. */
    private Card card;
    /** The link that is up, whether the app asked it for a card, and the chip card that it is reading. */
    private OutputStream link;
    private boolean asked;
    private Card chip;
    private String amount = "";
    private int transactions;

    public synchronized void swipe(String number, String expiry, String name) {
        hand(new Card(number, expiry, name, false));
    }

    public synchronized void insert(String number, String expiry) {
        hand(new Card(number, expiry, "", true));
    }

    public synchronized void swipeUnreadable() {
        hand(new Card(null, null, null, false));
    }

    private void hand(Card handed) {
        card = handed;
        if (link != null && asked) {
            read();
        }
    }

    /** Serves a link until the app closes it. */
    @Override
    public void accept(InputStream fromApp, OutputStream toApp) {
        linked = this;
        synchronized (this) {
            link = toApp;
            asked = false;
            chip = null;
            send(0x51, new byte[] {0x01, 0x02});
        }
        try {
            for (byte[] frame; (frame = readFrame(fromApp)) != null; ) {
                answer(frame[0] & 0xFF, Arrays.copyOfRange(frame, 4, frame.length - 1));
            }
        } catch (IOException e) {
            // the link is gone
        }
        synchronized (this) {
            if (link == toApp) {
                link = null;
            }
        }
    }

    private synchronized void answer(int tag, byte[] data) {
        if (tag == 0x7A) {
            asked = true;
            send(0x32, new byte[0]);
            if (card != null) {
                read();
            }
        } else if (tag == 0x06 && chip != null) {
            amount = HEX.formatHex(data);
            send(0x81, new byte[0]);
        } else if (tag == 0x82 && chip != null) {
            send(0x25, new byte[0]);
        } else if (tag == 0x26 && chip != null) {
            send(0x0F, result(HEX.parseHex(onlineData(chip))));
            chip = null;
        }
    }

    /** Reads the card handed to it for the app, which asked for one. */
    private void read() {
        Card read = card;
        card = null;
        if (read.number == null) {
            send(0x7B, result(new byte[] {3}));
            return;
        }
        asked = false;
        transactions++;
        if (read.chip) {
            chip = read;
            send(0x7B, result(new byte[] {1}));
            send(0x05, new byte[0]);
        } else {
            byte[] record = swipeRecord(read);
            byte[] status = new byte[record.length + 1];
            status[0] = 4;
            System.arraycopy(record, 0, status, 1, record.length);
            send(0x7B, result(status));
        }
    }

    /** A result in one part: the part count and number, then the data. */
    private static byte[] result(byte[] data) {
        byte[] parts = new byte[data.length + 2];
        parts[0] = 1;
        parts[1] = 1;
        System.arraycopy(data, 0, parts, 2, data.length);
        return parts;
    }

    /**
     * The tracks on a card's stripe: track 1 ("%B", the number, "^", the name as SURNAME/GIVEN, "^", YYMM and the
     * service code) and track 2 (";", the number, "=", YYMM and the service code), from the number, the expiry as
     * MM/YY and the holder's name (a name given as "Given Surname" is turned round).
     */
    public static String[] tracks(String number, String expiry, String name) {
        String yymm = expiry.substring(3, 5) + expiry.substring(0, 2);
        String holder = name.trim().toUpperCase();
        int last = holder.lastIndexOf(' ');
        if (!holder.contains("/") && last > 0) {
            holder = holder.substring(last + 1) + "/" + holder.substring(0, last);
        }
        return new String[] {"%B" + number + "^" + holder + "^" + yymm + "1010000000000?",
                ";" + number + "=" + yymm + "1010000000000?"};
    }

    /** The swipe record (format 0x60): a plain header with the fields' bitmap, the fields encrypted, a check byte. */
    private byte[] swipeRecord(Card swiped) {
        String[] tracks = tracks(swiped.number, swiped.expiry, swiped.name);
        String number = swiped.number;
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        fields.write(number.length());
        fields.writeBytes(HEX.parseHex(number.substring(0, 6) + number.substring(number.length() - 4)));
        fields.writeBytes(HEX.parseHex(swiped.expiry.substring(3, 5) + swiped.expiry.substring(0, 2)));
        fields.writeBytes(String.format("%-26.26s", tracks[0].split("\\^")[1]).getBytes(StandardCharsets.US_ASCII));
        fields.writeBytes(HEX.parseHex("0101"));
        fields.write(20);
        fields.writeBytes(HEX.parseHex(String.format("FFFF9876543210E%05X", transactions)));
        for (int i = 0; i < 2; i++) {
            fields.write(tracks[i].length());
            fields.writeBytes(Arrays.copyOf(tracks[i].getBytes(StandardCharsets.US_ASCII), i == 0 ? 80 : 40));
        }
        byte[] plain = Arrays.copyOf(fields.toByteArray(), (fields.size() / 8 + 1) * 8);
        plain[plain.length - 1] = CryptoUtils.checksum(Arrays.copyOf(plain, plain.length - 1));
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.writeBytes(new byte[] {0x60, 0x01, 0, 0, 0, 0x7F, 0x00});
        record.writeBytes(encrypt(plain));
        record.write(CryptoUtils.checksum(record.toByteArray()));
        return record.toByteArray();
    }

    /** Triple DES under the card-data key: the XOR of the key shares that CardData puts together. */
    private static byte[] encrypt(byte[] plain) {
        byte[][] shares = {BluetoothController.keyBytes, EncodedInputStream.encodedBytes, CommandFrame.signature,
                EncodedOutputStream.encodedBytes, DeviceConfig.seed, AckFrame.keyBytes, CryptoUtils.keyShare,
                CryptoUtils.keyMask, CryptoUtils.keyTail, DeviceMessageHandler.seedBytes, StringHelper.EMPTY,
                DeviceController.magicBytes};
        byte[] key = new byte[24];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (shares[i / 4 * 2][i % 4] ^ shares[i / 4 * 2 + 1][i % 4]);
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The chip card's data for online processing, as EMV tags, with the terminal's amount and currency. */
    private String onlineData(Card inserted) {
        String number = inserted.number.length() % 2 == 0 ? inserted.number : inserted.number + "F";
        YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(inserted.expiry.substring(3, 5)),
                Integer.parseInt(inserted.expiry.substring(0, 2)));
        String track2 = inserted.number + "D" + expiry.format(DateTimeFormatter.ofPattern("yyMM")) + "2010000000000";
        return tlv("5A", number) + tlv("5F24", expiry.atEndOfMonth().format(DateTimeFormatter.ofPattern("yyMMdd")))
                + tlv("57", track2.length() % 2 == 0 ? track2 : track2 + "F") + tlv("5F34", "01") + amount
                + tlv("9A", LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"))) + tlv("82", "1C00")
                + tlv("95", "0000008000") + tlv("9F26", String.format("%016X", random.nextLong()))
                + tlv("9F27", "80") + tlv("9F36", String.format("%04X", transactions))
                + tlv("9F37", String.format("%08X", random.nextInt()));
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    private void send(int tag, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(new byte[] {(byte) tag, 0, (byte) (data.length >> 8), (byte) data.length});
        body.writeBytes(data);
        body.write(CryptoUtils.checksum(body.toByteArray()));
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(0xAA);
        for (byte b : body.toByteArray()) {
            if (b == (byte) 0xAA || b == (byte) 0xBB || b == (byte) 0xCC) {
                wire.write(0xCC);
            }
            wire.write(b);
        }
        wire.write(0xBB);
        try {
            link.write(wire.toByteArray());
            link.flush();
        } catch (IOException e) {
            link = null;
        }
    }

    /** The next frame that the app sends, unescaped (tag, status, length, data, check); null when the link ends. */
    private static byte[] readFrame(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) != 0xAA) {
            if (b < 0) {
                return null;
            }
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while ((b = in.read()) != 0xBB) {
            if (b == 0xCC) {
                b = in.read();
            }
            if (b < 0) {
                return null;
            }
            frame.write(b);
        }
        return frame.toByteArray();
    }
}
