/*
 * Holds one framed message: a 2-byte header, a version, a type, a payload, and a flag set when the
 * second header byte is odd. One constructor takes the parts and the other parses them from raw
 * bytes; copy() duplicates both arrays into a new packet.
 */
package app.bluetooth;

public final class Packet {

	public final byte[] header;

	public final byte version;
	public byte type;
	public final byte[] payload;
	public boolean flag;
	
	public Packet(byte[] header, byte version, byte type, byte[] payload) {
	   
		this.header = header;
		this.version = version;
		this.type = type;
		this.payload = payload;
		// header must have at least two bytes, or this check throws.
		if ((header[1] & 0xFF) % 2 == 1)
			flag = true;
	}

	public Packet(byte[] data) {
      
	   header = new byte[2];
	   // Data shorter than 2 bytes leaves the remaining header bytes at zero, so the flag is
	   // false.
	   System.arraycopy(data, 0, header, 0, Math.min(header.length, data.length));
	   byte b = data.length > 2 ? data[2] : 0;
	   // The top two bits of the third byte give the version and its low four bits give the type.
	   // Example: 0x8A gives version 2 and type 10.
	   version = (byte) (b >> 6 & 0x03);
	   type = (byte) (b & 0x0F);

	   int length = 0;
	   if (data.length >= 5) {
	      // Bytes 3 and 4 hold a big-endian length, clamped to the bytes actually present.
	      // Example: length bytes 00 05 with only 2 bytes after them give a 2-byte payload.
	      length = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
	      length = Math.min(length, data.length - 5);
	   }
	   payload = new byte[length];
	   // Data shorter than 5 bytes gives length 0, and no copy from index 5 is made.
	   if (length > 0) {
	      System.arraycopy(data, 5, payload, 0, payload.length);
	   }

	   if ((header[1] & 0xFF) % 2 == 1) {
         flag = true;
      }
	}
	

   public final byte[] getHeader() {
      return header;
   }
	
	public final byte[] getPayload() {
		return payload;
	}
	
   public final Packet copy() {
      byte[] headerCopy = new byte[this.header.length];
      System.arraycopy(this.header, 0, headerCopy, 0, headerCopy.length);

      byte[] payloadCopy = null;
      if (this.payload != null) {
         payloadCopy = new byte[this.payload.length];
         System.arraycopy(this.payload, 0, payloadCopy, 0, payloadCopy.length);
      }

      // The flag is computed again from the copied header rather than copied across; the same
      // header gives the same value.
      return new Packet(headerCopy, this.version, this.type, payloadCopy);
   }

   @Override
   public final Object clone() {
      
      return copy();
   }
}
