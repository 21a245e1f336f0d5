package app.fendelio;

import app.util.DialogUtils;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Card information parsed from a device response.
 */
public final class CardData {

	/**
	 * Format id of the data
	 */
	public String formatId = "";

	/**
	 * Masked PAN value
	 */
	public String maskedPan = "";

	/**
	 * PAN value
	 */
	public String pan = "";

	/**
	 * Expiry date information
	 */
	public String expiryDate = "";

	/**
	 * Cardholder name
	 */
	public String cardholderName = "";

	/**
	 * KSN information
	 */
	public String ksn = "";

	/**
	 * Service code information
	 */
	public String serviceCode = "";

	/**
	 * Raw Track1 length
	 */
	public String track1Length = "";

	/**
	 * Raw Track2 length
	 */
	public String track2Length = "";

	/**
	 * Raw Track3 length
	 */
	public String track3Length = "";

	/**
	 * Encrypted track data
	 */
	public String encTracks = "";

	/**
	 * Encrypted Track1 data
	 */
	public String encTrack1 = "";

	/**
	 * Encrypted Track2 data
	 */
	public String encTrack2 = "";

	/**
	 * Encrypted Track 3 data
	 */
	public String encTrack3 = "";

	/**
	 * Partial Track
	 */
	public String partialTrack = "";

	/**
	 * Status information of Track 1
	 */
	public String track1Status = "";

	/**
	 * Status information of Track 2
	 */
	public String track2Status = "";

	/**
	 * Random number
	 */
	public String randomNumber = "";

	public String fsan = "";

	public String ssan = "";

	/**
	 * Serial number
	 */
	public String serialNumber = "";

	/**
	 * bID value
	 */
	public String bId = "";

	public CardData(DeviceMessageHandler deviceMessageHandler, byte[] responseData) {
		if (responseData[0] == 0x16) {
			parseMagneticStripeCardsRawDataVar2(responseData);
		} else if (responseData[0] == 0x54) {
			parseMagneticStripeCardsRawDataVar3(responseData);
		} else if (responseData[0] == 0x1C) {
			parseMagneticStripeCardsRawDataVar4(responseData);
		} else if (responseData[0] == 0x60) {
			parseMagneticStripeCardsRawDataVarTC(deviceMessageHandler, responseData);
		} else if (responseData[0] == 0x36) {
			parseMagneticStripeCardsRawDataVar1(responseData);
		}
	}

	private void parseMagneticStripeCardsRawDataVar1(byte[] responseData) {
		int offset = 0;
		byte[] seed = DeviceConfig.seed;
		formatId = EmvHelper.byteToHex(responseData[offset++]);
		int panLength = responseData[offset++] & 0xFF;
		byte[] panInitialDigits = new byte[3];
		System.arraycopy(responseData, offset, panInitialDigits, 0, panInitialDigits.length);
		String bytes2String = EmvHelper.bytesToHex(panInitialDigits);
		offset += panInitialDigits.length;
		byte[] panLastDigits = new byte[2];
		System.arraycopy(responseData, offset, panLastDigits, 0, panLastDigits.length);
		offset += panLastDigits.length;
		String aux = EmvHelper.bytesToHex(panLastDigits);
		maskedPan = bytes2String;
		int xPadLen = panLength - maskedPan.length() - aux.length();
		for (int i = 0; i < xPadLen; i++) {
			maskedPan += "X";
		}
		maskedPan += aux;
		byte[] exp = new byte[2];
		System.arraycopy(responseData, offset, exp, 0, exp.length);
		expiryDate = EmvHelper.bytesToHex(exp);
		offset += exp.length;
		byte[] nameLength = new byte[26];
		System.arraycopy(responseData, offset, nameLength, 0, nameLength.length);
		offset += nameLength.length;
		cardholderName = new String(nameLength);

		byte[] ksnRaw = new byte[10];
		System.arraycopy(responseData, offset, ksnRaw, 0, ksnRaw.length);
		ksn = EmvHelper.bytesToHex(ksnRaw);
		offset += ksnRaw.length;

		// A length byte of 0xFF stands for no track data
		byte track1Raw = responseData[offset++];
		int track1Len = (track1Raw & 0xFF) == 0xFF ? 0 : track1Raw & 0xFF;
		byte track2Raw = responseData[offset++];
		int track2Len = (track2Raw & 0xFF) == 0xFF ? 0 : track2Raw & 0xFF;
		track1Length = "" + track1Len;
		track2Length = "" + track2Len;

		byte[] encRaw = new byte[120];
		System.arraycopy(responseData, offset, encRaw, 0, encRaw.length);
		encTracks = EmvHelper.bytesToHex(encRaw);
		offset += encRaw.length;
	}

	private void parseMagneticStripeCardsRawDataVar2(byte[] msrData) {
		int offset = 0;
		formatId = (msrData[offset++] & 0xff) + "";
		int txtLen = (msrData[offset++] & 0xff);
		byte[] rawBytes = new byte[2];
		System.arraycopy(msrData, offset, rawBytes, 0, 2);
		offset += 2;
		byte[] seedBak = DeviceConfig.seed;
		String pan1 = EmvHelper.bytesToHex(rawBytes);
		rawBytes = new byte[2];
		System.arraycopy(msrData, offset, rawBytes, 0, 2);
		offset += 2;
		String pan2 = EmvHelper.bytesToHex(rawBytes);

		maskedPan = pan1;
		int xPadLen = txtLen - maskedPan.length() - pan2.length();
		for (int i = 0; i < xPadLen; i++) {
			maskedPan += "X";
		}
		maskedPan += pan2;

		rawBytes = new byte[2];
		System.arraycopy(msrData, offset, rawBytes, 0, 2);
		expiryDate = EmvHelper.bytesToHex(rawBytes);
		offset += 2;
		rawBytes = new byte[26];
		System.arraycopy(msrData, offset, rawBytes, 0, 26);
		offset += 26;
		partialTrack = new String(rawBytes);
		int chPos = partialTrack.indexOf("^");
		if (chPos > -1)
			cardholderName = partialTrack.substring(0, chPos);
		else
			cardholderName = partialTrack;
		rawBytes = new byte[10];
		System.arraycopy(msrData, offset, rawBytes, 0, 10);
		offset += 10;
		ksn = EmvHelper.bytesToHex(rawBytes);

		rawBytes = new byte[64];
		System.arraycopy(msrData, offset, rawBytes, 0, 64);
		offset += 64;
		encTracks = EmvHelper.bytesToHex(rawBytes);
	}

	private void parseMagneticStripeCardsRawDataVar3(byte[] aux) {
		int offset = 0;
		byte[] resp = DeviceConfig.seed;
		formatId = EmvHelper.byteToHex(aux[offset++]);
		offset++; // ignored
		byte mask = aux[offset++];
		byte[] panInitialDigits = null;

		if ((mask & 128) != 0) { // Masked PAN
			int panLength = aux[offset++] & 0xFF;
			panInitialDigits = new byte[3];
			System.arraycopy(aux, offset, panInitialDigits, 0, panInitialDigits.length);
			String bytes2String = EmvHelper.bytesToHex(panInitialDigits);
			offset += panInitialDigits.length;
			byte[] panLastDigits = new byte[2];
			System.arraycopy(aux, offset, panLastDigits, 0, panLastDigits.length);
			offset += panLastDigits.length;
			String aux2 = EmvHelper.bytesToHex(panLastDigits);
			maskedPan = bytes2String;
			int xPadLen = panLength - maskedPan.length() - aux2.length();
			for (int i = 0; i < xPadLen; i++) {
				maskedPan += "X";
			}
			maskedPan += aux2;
		}
		if ((mask & 64) != 0) { // Expiry Date
			byte[] exp = new byte[2];
			System.arraycopy(aux, offset, exp, 0, exp.length);
			expiryDate = EmvHelper.bytesToHex(exp);
			offset += exp.length;
		}
		if ((mask & 32) != 0) { // Cardholder Name
			byte[] nameLength = new byte[26];
			System.arraycopy(aux, offset, nameLength, 0, nameLength.length);
			offset += nameLength.length;
			cardholderName = new String(nameLength);
		}
		if ((mask & 16) != 0) { // KSN
			byte[] ksnRaw = new byte[10];
			System.arraycopy(aux, offset, ksnRaw, 0, ksnRaw.length);
			ksn = EmvHelper.bytesToHex(ksnRaw);
			offset += ksnRaw.length;
		}
		if ((mask & 8) != 0) { // Service Code
			byte[] scRaw = new byte[2];
			System.arraycopy(aux, offset, scRaw, 0, scRaw.length);
			serviceCode = EmvHelper.bytesToHex(scRaw);
			offset += scRaw.length;
			serviceCode = serviceCode.substring(1);
		}
		byte[] encRaw;
		if ((mask & 4) != 0) { // Encrypted Track 1
			encRaw = new byte[64];
			System.arraycopy(aux, offset, encRaw, 0, encRaw.length);
			encTrack1 = EmvHelper.bytesToHex(encRaw);
			offset += encRaw.length;
		}
		if ((mask & 2) != 0) { // Encrypted Track 2
			encRaw = new byte[24];
			System.arraycopy(aux, offset, encRaw, 0, encRaw.length);
			encTrack2 = EmvHelper.bytesToHex(encRaw);
			offset += encRaw.length;
		}
		if ((mask & 1) != 0) { // Encrypted Track 3
			encRaw = new byte[56];
			System.arraycopy(aux, offset, encRaw, 0, encRaw.length);
			encTrack3 = EmvHelper.bytesToHex(encRaw);
			offset += encRaw.length;
		}
	}

	private void parseMagneticStripeCardsRawDataVar4(byte[] response) {
		int offset = 0;
		formatId = (response[offset++] & 0xff) + "";
		int panLength = (response[offset++] & 0xff);
		byte[] aux = new byte[3];
		System.arraycopy(response, offset, aux, 0, aux.length);
		byte[] resp = DeviceConfig.seed;
		String bytes2String = EmvHelper.bytesToHex(aux);
		offset += aux.length;
		byte[] panLastDigits = new byte[2];
		System.arraycopy(response, offset, panLastDigits, 0, panLastDigits.length);
		offset += panLastDigits.length;
		String aux2 = EmvHelper.bytesToHex(panLastDigits);
		maskedPan = bytes2String;
		int xPadLen = panLength - maskedPan.length() - aux2.length();
		for (int i = 0; i < xPadLen; i++) {
			maskedPan += "X";
		}
		maskedPan += aux2;
		byte[] exp = new byte[2];
		System.arraycopy(response, offset, exp, 0, exp.length);
		expiryDate = EmvHelper.bytesToHex(exp);
		offset += exp.length;
		byte[] nameLength = new byte[26];
		System.arraycopy(response, offset, nameLength, 0, nameLength.length);
		offset += nameLength.length;
		cardholderName = new String(nameLength);
		byte[] ksnRaw = new byte[10];
		System.arraycopy(response, offset, ksnRaw, 0, ksnRaw.length);
		ksn = EmvHelper.bytesToHex(ksnRaw);
		offset += ksnRaw.length;
		track1Status = (response[offset++] & 0xff) + "";
		track2Status = (response[offset++] & 0xff) + "";

		track1Length = (response[offset++] & 0xff) + "";
		track2Length = (response[offset++] & 0xff) + "";
		byte[] encRaw = new byte[120];
		System.arraycopy(response, offset, encRaw, 0, encRaw.length);
		encTracks = EmvHelper.bytesToHex(encRaw);
		offset += encRaw.length;
		byte[] randomNumberRaw = new byte[8];
		System.arraycopy(response, offset, randomNumberRaw, 0, randomNumberRaw.length);
		randomNumber = EmvHelper.bytesToHex(randomNumberRaw);
		offset += randomNumberRaw.length;
		byte[] ssanRaw = new byte[10];
		System.arraycopy(response, offset, ssanRaw, 0, ssanRaw.length);
		ssan = EmvHelper.bytesToHex(ssanRaw);
		offset += ssanRaw.length;
	}

	private void parseMagneticStripeCardsRawDataVarTC(DeviceMessageHandler deviceMessageHandler, byte[] response) {
		int offset = 0;
		byte[] resp = DeviceConfig.seed;
		formatId = EmvHelper.byteToHex(response[offset++]);
		byte dukpt = response[offset++];
		offset += 3; // ignored
		int bitmap = (response[offset++] & 0xFF) << 8;
		bitmap |= response[offset++] & 0xFF;

		byte[] reply = new byte[response.length - 8];
		System.arraycopy(response, 7, reply, 0, reply.length);
		// Decrypt with a key assembled from XOR-ed shares
		byte[] iv = new byte[24];
		for (int i = 0; i < 4; i++)
			iv[i] = (byte) (BluetoothController.keyBytes[i] ^ EncodedInputStream.encodedBytes[i]);
		for (int i = 4; i < 8; i++)
			iv[i] = (byte) (CommandFrame.signature[i - 4] ^ EncodedOutputStream.encodedBytes[i - 4]);
		for (int i = 8; i < 12; i++)
			iv[i] = (byte) (DeviceConfig.seed[i - 8] ^ AckFrame.keyBytes[i - 8]);
		for (int i = 12; i < 16; i++)
			iv[i] = (byte) (CryptoUtils.keyShare[i - 12] ^ CryptoUtils.keyMask[i - 12]);
		for (int i = 16; i < 20; i++)
			iv[i] = (byte) (CryptoUtils.keyTail[i - 16] ^ DeviceMessageHandler.seedBytes[i - 16]);
		for (int i = 20; i < 24; i++)
			iv[i] = (byte) (StringHelper.EMPTY[i - 20] ^ DeviceController.magicBytes[i - 20]);

		byte[] decDukpt = CryptoUtils.decrypt(reply, iv);
		reply = new byte[decDukpt.length - 1];
		System.arraycopy(decDukpt, 0, reply, 0, reply.length);
		int crc = CryptoUtils.calculateCrc(reply);
		if (crc == decDukpt[decDukpt.length - 1]) {
			int format = 0x00;
			offset = 0;
			if ((bitmap & 0x8000) != 0) {
				format = ((decDukpt[0] & 0xFF) << 8);
				format |= decDukpt[1] & 0xFF;
				format = (format >>> 13);
				format &= 7;
				offset = 2;
			}
			if ((bitmap & 0x4000) != 0) {
				int panLength = decDukpt[offset++] & 0xFF;
				byte aux[] = new byte[3];
				System.arraycopy(decDukpt, offset, aux, 0, aux.length);
				String bytes2String = EmvHelper.bytesToHex(aux);
				offset += 3;
				aux = new byte[2];
				System.arraycopy(decDukpt, offset, aux, 0, aux.length);
				offset += 2;
				String aux2 = EmvHelper.bytesToHex(aux);
				if (bytes2String.endsWith("ff"))
					bytes2String = bytes2String.substring(0, 4);
				maskedPan = bytes2String;
				int xPadLen = panLength - maskedPan.length() - aux2.length();
				for (int i = 0; i < xPadLen; i++) {
					maskedPan += "X";
				}
				maskedPan += aux2;
			}
			if ((bitmap & 0x2000) != 0) { // Date
				byte[] exp = new byte[2];
				System.arraycopy(decDukpt, offset, exp, 0, exp.length);
				expiryDate = EmvHelper.bytesToHex(exp);
				offset += exp.length;
			}
			if ((bitmap & 0x1000) != 0) { // Cardholder Name
				byte[] nameLength = new byte[26];
				System.arraycopy(decDukpt, offset, nameLength, 0, nameLength.length);
				offset += nameLength.length;
				cardholderName = new String(nameLength);
			}
			if ((bitmap & 0x800) != 0) { // Service Code
				byte[] scRaw = new byte[2];
				System.arraycopy(decDukpt, offset, scRaw, 0, scRaw.length);
				serviceCode = EmvHelper.bytesToHex(scRaw);
				offset += scRaw.length;
				serviceCode = serviceCode.substring(1, 4);
			}
			if ((bitmap & 0x400) != 0) { // KSN
				int ksnLen = decDukpt[offset] & 0xFF;
				byte ksnRaw[] = new byte[(int) Math.ceil((double) (ksnLen) / 2.0)];
				offset++;
				System.arraycopy(decDukpt, offset, ksnRaw, 0, ksnRaw.length);
				ksn = EmvHelper.bytesToHex(ksnRaw).substring(0, ksnLen);
				offset += ksnRaw.length;
			}
			byte[] encRaw;
			if ((bitmap & 0x200) != 0) { // Encrypted Track 1
				track1Length = String.valueOf(decDukpt[offset++] & 0xFF);
				encRaw = new byte[80];
				System.arraycopy(decDukpt, offset, encRaw, 0, encRaw.length);
				encTrack1 = EmvHelper.bytesToHex(encRaw);
				offset += encRaw.length;
			}
			if ((bitmap & 0x100) != 0) { // Encrypted Track 2
				track2Length = String.valueOf(decDukpt[offset++] & 0xFF);
				encRaw = new byte[(format == 2) ? 48 : 40];
				System.arraycopy(decDukpt, offset, encRaw, 0, encRaw.length);
				encTrack2 = EmvHelper.bytesToHex(encRaw);
				offset += encRaw.length;
			}
			if ((bitmap & 0x80) != 0) { // Encrypted Track 3
				track3Length = String.valueOf(decDukpt[offset++] & 0xFF);
				encRaw = new byte[112];
				System.arraycopy(decDukpt, offset, encRaw, 0, encRaw.length);
				encTrack3 = EmvHelper.bytesToHex(encRaw);
				offset += encRaw.length;
			}
			if ((bitmap & 0x40) != 0) { // PAN
				int panLength = decDukpt[offset++] & 0xFF;
				byte[] pan = new byte[10];
				System.arraycopy(decDukpt, offset, pan, 0, pan.length);
				offset += pan.length;
				this.pan = EmvHelper.bytesToHex(pan).substring(0, panLength);
			}
			if ((bitmap & 0x20) != 0) { // MSR FSAN
				int fsanLength = decDukpt[offset++] & 0xFF;
				byte aux[] = new byte[3];
				System.arraycopy(decDukpt, offset, aux, 0, aux.length);
				String bytes2String = EmvHelper.bytesToHex(aux);
				offset += 3;
				aux = new byte[2];
				System.arraycopy(decDukpt, offset, aux, 0, aux.length);
				offset += 2;
				String aux2 = EmvHelper.bytesToHex(aux);
				if (bytes2String.endsWith("ff"))
					bytes2String = bytes2String.substring(0, 4);
				fsan = bytes2String;
				int xPadLen = fsanLength - fsan.length() - aux2.length();
				for (int i = 0; i < xPadLen; i++) {
					fsan += "X";
				}
				fsan += aux2;
			}
			if ((bitmap & 0x10) != 0) { // MSR SSAN
				int ssanLength = decDukpt[offset++] & 0xFF;
				byte aux[] = new byte[3];
				System.arraycopy(decDukpt, offset, aux, 0, aux.length);
				String bytes2String = EmvHelper.bytesToHex(aux);
				offset += 3;
				aux = new byte[2];
				System.arraycopy(decDukpt, offset, aux, 0, aux.length);
				offset += 2;
				String aux2 = EmvHelper.bytesToHex(aux);
				if (bytes2String.endsWith("ff"))
					bytes2String = bytes2String.substring(0, 4);
				ssan = bytes2String;
				int xPadLen = ssanLength - ssan.length() - aux2.length();
				for (int i = 0; i < xPadLen; i++) {
					ssan += "X";
				}
				ssan += aux2;
			}
			if ((bitmap & 0x08) != 0) { // Random number
				int randomLength = decDukpt[offset++] & 0xFF;
				byte[] random = new byte[randomLength];
				System.arraycopy(decDukpt, offset, random, 0, random.length);
				offset += random.length;
				randomNumber = EmvHelper.bytesToHex(random);
			}
			if ((bitmap & 0x04) != 0) { // TLV
				int tlvLength = decDukpt[offset++] & 0xFF;
				byte[] tlv = new byte[tlvLength];
				System.arraycopy(decDukpt, offset, tlv, 0, tlv.length);
				offset += tlv.length;

				try {
					ArrayList<TlvNode> tlvNodes = DialogUtils.parseTlv(EmvHelper.bytesToHex(tlv));
					TlvNode serialNode = DialogUtils.findTag("DF826E", tlvNodes);
					TlvNode bIdNode = DialogUtils.findTag("DF834F", tlvNodes);
					serialNumber = (serialNode == null) ? serialNumber : new String(DeviceConfig.hexToBytes(serialNode.value));
					serialNumber = serialNumber.replaceAll("\\u0000", "");
					bId = (bIdNode == null) ? bId : new String(DeviceConfig.hexToBytes(bIdNode.value));
				} catch (Exception e) {
				}
			}
		} else {
			// CRC error
			deviceMessageHandler.callback.onError(DeviceErrorCode.CRC_ERROR, "");
		}
	}

	public static Hashtable toHashtable(CardData cardData) {
		Hashtable<String, String> hashtable = new Hashtable<String, String>();

		hashtable.put("formatID", cardData.formatId);
		hashtable.put("maskedPAN", cardData.maskedPan);
		hashtable.put("pan", cardData.pan);
		hashtable.put("expiryDate", cardData.expiryDate);
		hashtable.put("cardholderName", cardData.cardholderName);
		hashtable.put("ksn", cardData.ksn);
		hashtable.put("serviceCode", cardData.serviceCode);
		hashtable.put("track1Length", cardData.track1Length);
		hashtable.put("track2Length", cardData.track2Length);
		hashtable.put("track3Length", cardData.track3Length);
		hashtable.put("encTracks", cardData.encTracks);
		hashtable.put("encTrack1", cardData.encTrack1);
		hashtable.put("encTrack2", cardData.encTrack2);
		hashtable.put("encTrack3", cardData.encTrack3);
		hashtable.put("partialTrack", cardData.partialTrack);
		hashtable.put("track1Status", cardData.track1Status);
		hashtable.put("track2Status", cardData.track2Status);
		hashtable.put("track3Status", "");
		hashtable.put("finalMessage", "");

		hashtable.put("randomNumber", cardData.randomNumber);
		hashtable.put("encWorkingKey", "");
		hashtable.put("mac", "");

		if (cardData.fsan != null && !cardData.fsan.equals("")) {
			hashtable.put("FSAN", cardData.fsan);
		}
		if (cardData.ssan != null && !cardData.ssan.equals("")) {
			hashtable.put("SSAN", cardData.ssan);
		}
		if (cardData.serialNumber != null && !cardData.serialNumber.equals("")) {
			hashtable.put("serialNumber", cardData.serialNumber);
		}
		if (cardData.bId != null && !cardData.bId.equals("")) {
			hashtable.put("bID", cardData.bId);
		}

		String returnMessage = "";
		returnMessage += "formatID: " + cardData.formatId + "\n";
		returnMessage += "maskedPAN: " + cardData.maskedPan + "\n";
		returnMessage += "PAN: " + cardData.pan + "\n";
		returnMessage += "expiryDate: " + cardData.expiryDate + "\n";
		returnMessage += "cardHolderName: " + cardData.cardholderName + "\n";
		returnMessage += "ksn: " + cardData.ksn + "\n";
		returnMessage += "serviceCode: " + cardData.serviceCode + "\n";
		returnMessage += "track1Length: " + cardData.track1Length + "\n";
		returnMessage += "track2Length: " + cardData.track2Length + "\n";
		returnMessage += "track3Length: " + cardData.track3Length + "\n";
		returnMessage += "encTracks: " + cardData.encTracks + "\n";
		returnMessage += "encTrack1: " + cardData.encTrack1 + "\n";
		returnMessage += "encTrack2: " + cardData.encTrack2 + "\n";
		returnMessage += "encTrack3: " + cardData.encTrack3 + "\n";
		returnMessage += "partialTrack: " + cardData.partialTrack + "\n";
		returnMessage += "track1Status: " + cardData.track1Status + "\n";
		returnMessage += "track2Status: " + cardData.track2Status + "\n";
		returnMessage += "track3Status: \n";

		returnMessage += "FSAN: " + cardData.fsan + "\r\n";

		return hashtable;
	}
}
