/*
 * Runnable that, for any kind other than 0, sends an amount to the reader through AudioLink. With
 * no connection it reports COMM_LINK_UNINITIALIZED, and if the controller is not connected it
 * cancels the transaction. On the audio transport it runs the handshake first, unless the
 * handshake is already done or an EMV controller exists. The amount then goes to that EMV
 * controller's selectApp, or otherwise into a DF24 packet queued on the connection.
 */
package app.reader2;

import app.audio.EmvSwipeController;
import app.audio2.AudioLink;
import app.audio2.CommandCode;
import app.audio2.ConnectionType;
import app.audio2.ErrorCode;
import app.audio2.PacketCodec;
import app.audio2.PosDeviceController;
import app.audio2.ResponsePacket;

public final class SendTask implements Runnable {

	public final int kind;
	public final int amount;

	/**
	 * The arguments come as (amount, kind), the reverse of the order in which the fields are
	 * declared.
	 */
	public SendTask(int amount, int kind) {
		this.kind = kind;
		this.amount = amount;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			byte[] payload = TerminalLink.prefixBytes;
			break;

		default:

			if (AudioLink.connection == null) {
				AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
			}
			else {
				if (AudioLink.controller.isConnected() == false) {
					AudioLink.controller.cancelTransaction();
				}
				else {

					// Perform handshake first
					if (AudioLink.connection.transport == ConnectionType.AUDIO) {

						// Not yet done, so do it
						if (AudioLink.connection.handshakeDone == false
								&& PosDeviceController.emvController == null) {
							AudioLink.connection.handshake();

							// Stop here if we're still not done with the handshake
							if (AudioLink.connection.handshakeDone == false
									&& PosDeviceController.emvController == null) {
								// Returning here leaves nothing queued, so the amount is not sent
								// on this run.
								return;
							}
						}
					}

					EmvSwipeController handler = PosDeviceController.emvController;
					if (handler != null) {
						handler.selectApp(amount);
					}
					else {
						String content = PacketCodec.formatValue(Integer.class, amount);
						// The length field counts bytes, which is half the number of hex
						// characters. For example, a 6-character value gives encodeLength(3).
						content = "DF24" + PacketCodec.encodeLength(content.length() / 2) + content;

						// Queue the DF24 request packet
						AudioLink.retryCount = 0;
						// The packet is kept in AudioLink.pendingPacket as well as being queued,
						// and retryCount is restarted at 0 for it just before.
						AudioLink.pendingPacket = new ResponsePacket(CommandCode.W, (byte) 0, (byte) 0, PacketCodec.toBytes(content));
						AudioLink.connection.enqueue(AudioLink.pendingPacket);
					}
				}
			}
			break;
		}
	}
}
