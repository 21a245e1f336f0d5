/*
 * Builds one block-transfer chunk as a header of three bytes followed by the first length bytes of
 * payload, then queues it as a packet of type 66. The header holds a type byte, the total chunk
 * count and a running chunk index, all taken from static fields of the chosen target. A refused
 * queue is reported as DEVICE_BUSY.
 */
package app.fendelio;

import app.reader2.ErrorCode;
import app.reader2.Packet;
import app.reader2.TerminalLink;
import java.io.ByteArrayOutputStream;

/**
 * Sends one chunk of a block transfer.  Kind 0 goes through
 * {@link FendeLioController}, any other kind through {@link TerminalLink}.
 */
public final class SendTask implements Runnable {

    public final int chunkSize;
    public final int kind;
    public final int length;
    public final byte[] payload;
    public final Object target;

    public SendTask(Object owner, int chunkSize, byte[] payload, int length, int kind) {
        this.kind = kind;
        this.target = owner;
        this.chunkSize = chunkSize;
        this.payload = payload;
        this.length = length;
    }

    @Override
    public final void run() {
        byte[] data;
        int len;
        int chunkSize;
        ByteArrayOutputStream output_cmd;
        final Object owner;
        int kind;
        final FendeLioController controller;


        owner = this.target;
        kind = this.kind;
        data = this.payload;
        len = this.length;
        chunkSize = this.chunkSize;
        // Any kind other than 0 ignores owner and uses only static TerminalLink members.
        if (kind != 0) {
            output_cmd = new ByteArrayOutputStream();
            output_cmd.write(TerminalLink.blockType);
            // Total chunk count rounded up: 1000 pending bytes with a chunk size of 256 gives
            // ceil(3.9) = 4; write(int) keeps only the low 8 bits.
            output_cmd.write((int) Math.ceil((double) TerminalLink.pendingData.length / (double) (chunkSize)));
            // The counter is raised before it is written, so a counter at 0 puts 1 in the first
            // chunk, and it advances on every run.
            output_cmd.write(++TerminalLink.blockOffset);
            output_cmd.write(data, 0, len);

            Packet packet = new Packet((byte) 66, output_cmd.toByteArray());
            if (!TerminalLink.enqueuePacket(packet)) {
                TerminalLink.reportError(ErrorCode.DEVICE_BUSY, "");
            }
            return;
        }
        final ByteArrayOutputStream output_cmd_2 = new ByteArrayOutputStream();
        output_cmd_2.write(FendeLioController.sequenceByte);
        // Same rounding as the other branch, but counted over FendeLioController.pendingData.
        output_cmd_2.write((int) Math.ceil((double) FendeLioController.pendingData.length / (double) (chunkSize)));
        output_cmd_2.write(++FendeLioController.chunkIndex);
        output_cmd_2.write(data, 0, len);
        // Kind 0 requires owner to be a FendeLioController, otherwise the cast throws.
        controller = (FendeLioController) owner;
        CommandFrame frame = new CommandFrame((byte) 66, output_cmd_2.toByteArray());
        if (!controller.sendCommand(frame)) {
            controller.onError(DeviceErrorCode.DEVICE_BUSY, "");
        }
    }
}
