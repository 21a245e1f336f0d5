/*
 * Base for records with a fixed tag byte and a changeable status byte that subclasses serialize
 * through getBytes.
 */
package app.fendelio;

public abstract class ByteRecord {

  public static final byte[] EMPTY = new byte[] {};

  public final byte tag;
  public byte status;

  public ByteRecord(byte tag, byte status) {
    this.tag = tag;
    this.status = status;
  }

  public abstract byte[] getBytes();
}
