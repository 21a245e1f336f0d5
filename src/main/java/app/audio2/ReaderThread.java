/*
 * Runs one DeviceConnection job on its own thread, chosen by _num. Number 1 is the send loop: it
 * takes queued ResponsePackets from the inbox, ensures the handshake, frames each packet, splits
 * the frame into chunks of at most maxPayload bytes, arms a RetryTimer for unencrypted packets and
 * writes buildChunk(false)'s result. Every other number waits 500 ms and then resets the
 * connection's buffer unless _stop was set.
 */
package app.audio2;

import app.audio.ToneEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import app.bluetooth.RetryTimer;
import tlv.TlvCodec;

public final class ReaderThread extends Thread {
    public final int _num;
    public final DeviceConnection _parent;
	public boolean _stop = false;

	public ReaderThread(DeviceConnection parent, int num) {
        _num = num;
        _parent = parent;
	}

	@Override
	public final void run() {
        int length;
        switch (_num) {
            // An interrupt only cuts the wait short; the reset still runs unless _stop is set.
            // Case 2 and the default branch do the same.
            case 0:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ign) {
                }
                if (!_stop) {
                    _parent.buffer.reset();
                    return;
                }
                return;

            case 1: {  // Data send
                while (!_stop) {
                    // Blocks on the parent mutex until a packet is queued or a stop is requested;
                    // whoever queues or stops must notify the mutex. The queue is checked under the
                    // mutex, so a notify sent after the check is not missed.
                    synchronized (_parent.writeLock) {
                        while ((!_stop) && (_parent.inbox.size() <= 0)) {
                            try {
                                _parent.writeLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (_stop)
                        return;
                    Hashtable packetSizes = DeviceConnection.packetSizes;
                    // The packet leaves the queue before the handshake check, so one taken while
                    // the handshake keeps failing is not sent.
                    ResponsePacket send_packet = (ResponsePacket) _parent.inbox.remove(0);
                    if (!_parent.handshakeDone) {
                        _parent.handshake();
                    }
                    if (!_parent.handshakeDone) {
                        continue;
                    }
                    byte[] send_buffer = send_packet.getPayload();
                    // The static isPinKeyboard and isDUKPT flags follow the latest packet: other
                    // headers clear both, and isDUKPT is set only when tag DF2F equals 8C86
                    // ignoring case.
                    if (Arrays.equals(send_packet.getHeader(), ButtonEvent.PIN_KEYBOARD_HEADER)) {
                        DeviceConnection.isPinKeyboard = true;
                        // The payload is converted to hex text before TLV parsing, so the tag
                        // value is compared as text.
                        String tS = TlvCodec.find("DF2F", TlvCodec.parse(PacketCodec.bytesToHex(send_buffer))).value;
                        if (tS != null && tS.equalsIgnoreCase("8C86")) {
                            DeviceConnection.isDUKPT = true;
                        } else {
                            DeviceConnection.isDUKPT = false;
                        }
                    } else {
                        DeviceConnection.isPinKeyboard = false;
                        DeviceConnection.isDUKPT = false;
                    }
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bs.write(send_packet.getHeader(), 0, send_packet.getHeader().length);
                    // write(int) keeps only the low 8 bits, so the byte holds flag bits 1-0 in
                    // bits 7-6 and sequence bits 3-0. Example: flags 0x05 and sequence 0x12 give
                    // 0x142, written as 0x42.
                    int ch_line = (((send_packet.flags & 0xFF) << 6) & 0xFFC0) | (send_packet.sequence & 0xf);
                    bs.write(ch_line);
                    if (send_buffer != null) {
                        // Length is big-endian: 300 bytes writes 0x01 then 0x2C; a null payload
                        // writes two zeros, and lengths over 65535 keep only their low 16 bits.
                        bs.write((send_buffer.length >> 8) & 0xFF);
                        length = send_buffer.length & 0xFF;
                        bs.write(length);
                        bs.write(send_buffer, 0, send_buffer.length);
                    }
                    else
                    {
                        bs.write(0);
                        bs.write(0);
                    }

                    send_buffer = bs.toByteArray();
                    // The checksum covers header through payload; its low 8 bits are appended as
                    // the last byte.
                    ch_line = ToneEncoder.checksum(send_buffer);
                    bs.write(ch_line);
                    send_buffer = bs.toByteArray();
                    _parent.chunks = new ArrayList<>();
                    // Chunks hold at most maxPayload bytes; with 20, a 45-byte frame becomes
                    // chunks of 20, 20 and 5.
                    for (int j = 0; j < send_buffer.length; j += _parent.maxPayload) {
                        length = Math.min(_parent.maxPayload, send_buffer.length - j);
                        byte[] v = new byte[length];
                        System.arraycopy(send_buffer, j, v, 0, length);
                        _parent.chunks.add(v);
                    }
                    // chunkIndex returns to 0 for the new list; a null from buildChunk drops the
                    // packet without arming a timer or writing.
                    _parent.chunkIndex = 0;
                    byte [] buf = _parent.buildChunk(false);
                    if (buf == null) {
                        continue;
                    }

                    boolean isEncrypted = send_packet.encryptFlag;
                    // Only unencrypted packets get a timer: after sendIndex is reset and
                    // cancelTimer runs, a RetryTimer with buildChunk(true)'s bytes and the
                    // transport's entry in DeviceConnection.timeouts starts before the write.
                    if (!isEncrypted) {
                        byte[] timerBuf = _parent.buildChunk(true);
                        _parent.sendIndex = 0;
                        _parent.cancelTimer();
                        _parent.responseTimer = new RetryTimer(_parent, timerBuf, ((Integer) DeviceConnection.timeouts.get(_parent.transport)).intValue());
                        _parent.responseTimer.start();
                    }

                    _parent.write(buf);
                }
                return;
            }

            case 2:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ign) {
                }
                if (!_stop) {
                    _parent.buffer.reset();
                    return;
                }
                return;
            default:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ign) {
                }
                if (!_stop) {
                    _parent.buffer.reset();
                    return;
                }
                return;
        }
    }
}
