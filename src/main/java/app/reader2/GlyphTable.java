/*
 * Fills a shared lookup from DisplayChar constants to 16-byte arrays once, in a static initializer
 * that runs when the class is first initialized. Every entry is built the same way: a fresh zeroed
 * 16-byte array, a run of indexed writes of binary literals, and then a put under its key. Many
 * entries write indices 2 through 13, and a few also reach 0, 1, 14 or 15. Any index a glyph does
 * not write keeps Java's default of zero. Callers read the entries through the public static
 * field.
 */
package app.reader2;

import java.util.Hashtable;

/**
 * Abstract and without instance members, so the class serves only as a holder for the static map.
 * If any write in the initializer fell outside 0..15, class initialization would fail with
 * ExceptionInInitializerError, and later uses of the class would fail too.
 */
public abstract class GlyphTable {
   /**
    * Hashtable methods are synchronized, and a null key or value makes put or get throw
    * NullPointerException. get hands back the stored array itself, so a caller that writes into a
    * returned array changes that glyph for every later lookup.
    */
   public static final Hashtable<DisplayChar, byte[]> glyphs = new Hashtable<DisplayChar, byte[]>();
   static{ byte[] c;
   
      // A new array is allocated before each glyph. Reusing one buffer would make every key point
      // to the same array, which would then hold only the last glyph written.
      c = new byte[16];
      // The cast is needed for literals above 0b01111111. For example, 0b11100000 is the int 224,
      // which does not fit a byte; the cast keeps the low 8 bits and gives -32. For 0b00111111,
      // which is 63, the cast changes nothing.
      c[2] = (byte)(0b11100000); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b00010000);
      c[5] = (byte)(0b00000010);
      c[6] = (byte)(0b00001000); 
      c[7] = (byte)(0b00000010); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00000010); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00000010); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00111111); 
      // Hashtable.put replaces any earlier value for the same key. Every key in this initializer
      // appears once, so no entry overwrites another.
      glyphs.put(DisplayChar.A,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b10000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b10000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b10000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b10000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b01111000); 
      c[13] = (byte)(0b00011111); 
      glyphs.put(DisplayChar.B,c);

      c = new byte[16];
      c[2] = (byte)(0b11110000); 
      c[3] = (byte)(0b00001111); 
      c[4] = (byte)(0b00001000);
      c[5] = (byte)(0b00010000);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b00001000); 
      c[13] = (byte)(0b00010000); 
      glyphs.put(DisplayChar.C,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b11111000); 
      c[13] = (byte)(0b00011111); 
      glyphs.put(DisplayChar.D,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b10000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b10000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b10000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b10000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b00000100); 
      c[13] = (byte)(0b00100000); 
      glyphs.put(DisplayChar.E,c);

      // The zeros written to odd indices 5 through 13 match the default value, so they leave the
      // array as it already was.
      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b10000100);
      c[5] = (byte)(0b00000000);
      c[6] = (byte)(0b10000100); 
      c[7] = (byte)(0b00000000); 
      c[8] = (byte)(0b10000100); 
      c[9] = (byte)(0b00000000); 
      c[10] = (byte)(0b10000100); 
      c[11] = (byte)(0b00000000); 
      c[12] = (byte)(0b00000100); 
      c[13] = (byte)(0b00000000); 
      glyphs.put(DisplayChar.F,c);

      c = new byte[16];
      c[2] = (byte)(0b11111000); 
      c[3] = (byte)(0b00011111); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00100010); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00100010); 
      c[12] = (byte)(0b00001000); 
      c[13] = (byte)(0b00011110); 
      glyphs.put(DisplayChar.G,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b10000000);
      c[5] = (byte)(0b00000000);
      c[6] = (byte)(0b10000000); 
      c[7] = (byte)(0b00000000); 
      c[8] = (byte)(0b10000000); 
      c[9] = (byte)(0b00000000); 
      c[10] = (byte)(0b10000000); 
      c[11] = (byte)(0b00000000); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00111111); 
      glyphs.put(DisplayChar.H,c);

      c = new byte[16];
      c[2] = (byte)(0b00000100); 
      c[3] = (byte)(0b00100000); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b11111100); 
      c[9] = (byte)(0b00111111); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b00000100); 
      c[13] = (byte)(0b00100000); 
      glyphs.put(DisplayChar.I,c);

      // Index 2 is never written here, so it stays zero, and the first written byte is c[3].
      c = new byte[16];
      c[3] = (byte)(0b00011000); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00011111); 
      glyphs.put(DisplayChar.J,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b10000000);
      c[5] = (byte)(0b00000001);
      c[6] = (byte)(0b01100000); 
      c[7] = (byte)(0b00000001); 
      c[8] = (byte)(0b00010000); 
      c[9] = (byte)(0b00000010); 
      c[10] = (byte)(0b00001000); 
      c[11] = (byte)(0b00000100); 
      c[12] = (byte)(0b00000100); 
      c[13] = (byte)(0b00111000); 
      glyphs.put(DisplayChar.K,c);

      // Only index 2 and the odd indices 3 through 13 are set. The even bytes 4 through 12 stay
      // zero.
      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[5] = (byte)(0b00100000);
      c[7] = (byte)(0b00100000); 
      c[9] = (byte)(0b00100000); 
      c[11] = (byte)(0b00100000); 
      c[13] = (byte)(0b00100000); 
      glyphs.put(DisplayChar.L,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b00001000);
      c[6] = (byte)(0b00010000); 
      c[8] = (byte)(0b00010000); 
      c[10] = (byte)(0b00001000); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00111111); 
      glyphs.put(DisplayChar.M,c);

      // Indices 5, 7, 9 and 10 are left unwritten, while 11 is set. The key is used exactly as
      // named, DisplayChar.n.
      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b00100000);
      c[6] = (byte)(0b01000000); 
      c[8] = (byte)(0b10000000); 
      c[11] = (byte)(0b00000001); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00111111); 
      glyphs.put(DisplayChar.n,c);

      c = new byte[16];
      c[2] = (byte)(0b11111000); 
      c[3] = (byte)(0b00011111); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b11111000); 
      c[13] = (byte)(0b00011111); 
      glyphs.put(DisplayChar.O,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b10000100);
      c[5] = (byte)(0b00000000);
      c[6] = (byte)(0b10000100); 
      c[7] = (byte)(0b00000000); 
      c[8] = (byte)(0b10000100); 
      c[9] = (byte)(0b00000000); 
      c[10] = (byte)(0b10000100); 
      c[11] = (byte)(0b00000000); 
      c[12] = (byte)(0b01111000); 
      c[13] = (byte)(0b00000000); 
      glyphs.put(DisplayChar.P,c);

      c = new byte[16];
      c[2] = (byte)(0b11111000); 
      c[3] = (byte)(0b00011111); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00010000);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00010000); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00010000); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00010000); 
      c[12] = (byte)(0b11111000); 
      c[13] = (byte)(0b00101111); 
      glyphs.put(DisplayChar.Q,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00000001);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00000001); 
      c[8] = (byte)(0b00000100); 
      c[9] = (byte)(0b00000011); 
      c[10] = (byte)(0b00000100); 
      c[11] = (byte)(0b00000101); 
      c[12] = (byte)(0b11111000); 
      c[13] = (byte)(0b00111000); 
      glyphs.put(DisplayChar.R,c);

      c = new byte[16];
      c[2] = (byte)(0b01111000); 
      c[3] = (byte)(0b00010000); 
      c[4] = (byte)(0b10000100);
      c[5] = (byte)(0b00100000);
      c[6] = (byte)(0b10000100); 
      c[7] = (byte)(0b00100000); 
      c[8] = (byte)(0b10000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b10000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b00001000); 
      c[13] = (byte)(0b00011111); 
      glyphs.put(DisplayChar.S,c);

      // Only indices 2, 4, 6, 8, 9, 10 and 12 are written. Index 3 and every odd index after 9
      // stay zero.
      c = new byte[16];
      c[2] = (byte)(0b00000100); 
      c[4] = (byte)(0b00000100);
      c[6] = (byte)(0b00000100); 
      c[8] = (byte)(0b11111100); 
      c[9] = (byte)(0b00111111); 
      c[10] = (byte)(0b00000100); 
      c[12] = (byte)(0b00000100); 
      glyphs.put(DisplayChar.T,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[5] = (byte)(0b00100000);
      c[7] = (byte)(0b00100000); 
      c[9] = (byte)(0b00100000); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00111111); 
      glyphs.put(DisplayChar.U,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00001111); 
      c[5] = (byte)(0b00010000);
      c[7] = (byte)(0b00100000); 
      c[9] = (byte)(0b00100000); 
      c[11] = (byte)(0b00010000); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00001111); 
      glyphs.put(DisplayChar.V,c);

      c = new byte[16];
      c[2] = (byte)(0b11111100); 
      c[3] = (byte)(0b00111111); 
      c[5] = (byte)(0b00100000);
      c[7] = (byte)(0b00111100); 
      c[9] = (byte)(0b00100000); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00011111); 
      glyphs.put(DisplayChar.W,c);

      c = new byte[16];
      c[2] = (byte)(0b00111100); 
      c[3] = (byte)(0b00111100); 
      c[4] = (byte)(0b01000000);
      c[5] = (byte)(0b00000010);
      c[6] = (byte)(0b10000000); 
      c[7] = (byte)(0b00000000); 
      c[8] = (byte)(0b00000000); 
      c[9] = (byte)(0b00000001); 
      c[10] = (byte)(0b01000000); 
      c[11] = (byte)(0b00000010); 
      c[12] = (byte)(0b00111100); 
      c[13] = (byte)(0b00111100); 
      glyphs.put(DisplayChar.X,c);

      c = new byte[16];
      c[2] = (byte)(0b00111100); 
      c[3] = (byte)(0b00000000); 
      c[4] = (byte)(0b01000000);
      c[5] = (byte)(0b00000000);
      c[6] = (byte)(0b10000000); 
      c[7] = (byte)(0b00000000); 
      c[8] = (byte)(0b10000000); 
      c[9] = (byte)(0b00111111); 
      c[10] = (byte)(0b01000000); 
      c[11] = (byte)(0b00000000); 
      c[12] = (byte)(0b00111100); 
      c[13] = (byte)(0b00000000); 
      glyphs.put(DisplayChar.Y,c);

      c = new byte[16];
      c[2] = (byte)(0b00000100); 
      c[3] = (byte)(0b00111100); 
      c[4] = (byte)(0b00000100);
      c[5] = (byte)(0b00100010);
      c[6] = (byte)(0b00000100); 
      c[7] = (byte)(0b00100001); 
      c[8] = (byte)(0b10000100); 
      c[9] = (byte)(0b00100000); 
      c[10] = (byte)(0b01000100); 
      c[11] = (byte)(0b00100000); 
      c[12] = (byte)(0b00111100); 
      c[13] = (byte)(0b00100000); 
      glyphs.put(DisplayChar.Z,c);

      // Several literals here have the top bit set, such as 0b11110110 (246), which becomes -10
      // after the cast.
      c = new byte[16];
      c[2] = (byte)(0b00110110); 
      c[3] = (byte)(0b00000011); 
      c[4] = (byte)(0b00110110);
      c[5] = (byte)(0b00001111);
      c[6] = (byte)(0b10111110); 
      c[7] = (byte)(0b00111101); 
      c[8] = (byte)(0b11111110); 
      c[9] = (byte)(0b11110001); 
      c[10] = (byte)(0b11110110); 
      c[11] = (byte)(0b11000000); 
      c[12] = (byte)(0b00110110); 
      c[13] = (byte)(0b00000000); 
      glyphs.put(DisplayChar.RUPEE,c);

      c = new byte[16];
      c[2] = (byte)(0b00011100); 
      c[3] = (byte)(0b00000101); 
      c[4] = (byte)(0b01100000);
      c[5] = (byte)(0b00000101);
      c[6] = (byte)(0b10000000); 
      c[7] = (byte)(0b00111111); 
      c[8] = (byte)(0b10000000); 
      c[9] = (byte)(0b00111111); 
      c[10] = (byte)(0b01100000); 
      c[11] = (byte)(0b00000101); 
      c[12] = (byte)(0b00011100); 
      c[13] = (byte)(0b00000101); 
      glyphs.put(DisplayChar.YEN,c);

      // Writing starts at index 3, so indices 0 through 2 stay zero.
      c = new byte[16];
      c[3] = (byte)(0b01100001); 
      c[4] = (byte)(0b11111000);
      c[5] = (byte)(0b01111111);
      c[6] = (byte)(0b11111100); 
      c[7] = (byte)(0b01011111); 
      c[8] = (byte)(0b00001100); 
      c[9] = (byte)(0b01000001); 
      c[10] = (byte)(0b00001100); 
      c[11] = (byte)(0b01000001); 
      c[12] = (byte)(0b00011000); 
      c[13] = (byte)(0b01000000); 
      glyphs.put(DisplayChar.POUND,c);

      // One of two entries, with DIRHAM, that writes indices 14 and 15 as well as 2 through 13.
      c = new byte[16];
      c[2] = (byte)(0b01000000); 
      c[3] = (byte)(0b00000001); 
      c[4] = (byte)(0b11111000);
      c[5] = (byte)(0b00011111);
      c[6] = (byte)(0b11111100); 
      c[7] = (byte)(0b00111111); 
      c[8] = (byte)(0b01000100); 
      c[9] = (byte)(0b00100001); 
      c[10] = (byte)(0b01000100); 
      c[11] = (byte)(0b00100001); 
      c[12] = (byte)(0b01001100); 
      c[13] = (byte)(0b00110000); 
      c[14] = (byte)(0b00011000); 
      c[15] = (byte)(0b00011000); 
      glyphs.put(DisplayChar.EURO,c);

      // Writes indices 0 through 13. Only 14 and 15 keep their default zero.
      c = new byte[16];
      c[0] = (byte)(0b10000000); 
      c[1] = (byte)(0b00000010); 
      c[2] = (byte)(0b11111000);
      c[3] = (byte)(0b00001111);
      c[4] = (byte)(0b10000000); 
      c[5] = (byte)(0b00010010); 
      c[6] = (byte)(0b11111000); 
      c[7] = (byte)(0b00001111); 
      c[8] = (byte)(0b10000000); 
      c[9] = (byte)(0b00010010); 
      c[10] = (byte)(0b11111000); 
      c[11] = (byte)(0b00001111); 
      c[12] = (byte)(0b10000000); 
      c[13] = (byte)(0b00000010); 
      glyphs.put(DisplayChar.WON,c);

      // Writes indices 0, 1, 5 and 8 through 15. Indices 2, 3, 4, 6 and 7 stay zero.
      c = new byte[16];
      c[0] = (byte)(0b11111110); 
      c[1] = (byte)(0b01100111);
      c[5] = (byte)(0b00010000);
      c[8] = (byte)(0b00110000); 
      c[9] = (byte)(0b00001000); 
      c[10] = (byte)(0b01100000); 
      c[11] = (byte)(0b00001000); 
      c[12] = (byte)(0b11000000); 
      c[13] = (byte)(0b00001000); 
      c[14] = (byte)(0b10000000); 
      c[15] = (byte)(0b00000111); 
      glyphs.put(DisplayChar.DIRHAM,c);

      // Only index 3, the odd indices 5 through 11, and indices 12 and 13 are set.
      c = new byte[16];
      c[3] = (byte)(0b00001110); 
      c[5] = (byte)(0b00011000);
      c[7] = (byte)(0b00010000); 
      c[9] = (byte)(0b00010000); 
      c[11] = (byte)(0b00011000); 
      c[12] = (byte)(0b11111100); 
      c[13] = (byte)(0b00001111); 
      glyphs.put(DisplayChar.RIYAL,c);

      // Sets indices 0 and 1, then only the odd indices 3 through 13. The even bytes from 2 up
      // stay zero.
      c = new byte[16];
      c[0] = (byte)(0b11111100); 
      c[1] = (byte)(0b01001111);
      c[3] = (byte)(0b00011000);
      c[5] = (byte)(0b01010000); 
      c[7] = (byte)(0b00011000); 
      c[9] = (byte)(0b01001110); 
      c[11] = (byte)(0b01100000); 
      c[13] = (byte)(0b00111100); 
      glyphs.put(DisplayChar.RIYAL_2,c);

      // Writing stops at index 11, so 12 through 15 stay zero along with 0 and 1.
      c = new byte[16];
      c[2] = (byte)(0b01110000); 
      c[3] = (byte)(0b00001000);
      c[4] = (byte)(0b10001000);
      c[5] = (byte)(0b00010000);
      c[6] = (byte)(0b11111100); 
      c[7] = (byte)(0b00111111); 
      c[8] = (byte)(0b10001000); 
      c[9] = (byte)(0b00010000); 
      c[10] = (byte)(0b00010000); 
      c[11] = (byte)(0b00001111); 
      glyphs.put(DisplayChar.DOLLAR,c);

      // A fresh array with no writes at all, so all 16 bytes are zero.
      glyphs.put(DisplayChar.SPACE,new byte[16]);
      
   
      // Sets indices 3, 5, 7, 8, 10, 11, 12 and 13, and leaves the rest zero.
      c = new byte[16];
      c[3] = (byte)(0b00110000); 
      c[5] = (byte)(0b00001100);
      c[7] = (byte)(0b00000011); 
      c[8] = (byte)(0b11000000); 
      c[10] = (byte)(0b00110000); 
      c[11] = (byte)(0b00110000); 
      c[12] = (byte)(0b00001100); 
      c[13] = (byte)(0b00110000); 
      glyphs.put(DisplayChar.SLASH_AND_DOT, c);
      
      // Only indices 3 and 5 are non-zero.
      c = new byte[16];
      c[3] = (byte)(0b00110000); 
      c[5] = (byte)(0b00110000);
      glyphs.put(DisplayChar.DOT, c);
      
   
      // The values written here are identical, index by index, to those under YEN, but this is a
      // separate array object.
      c = new byte[16];
      c[2] = (byte)(0b00011100); 
      c[3] = (byte)(0b00000101); 
      c[4] = (byte)(0b01100000);
      c[5] = (byte)(0b00000101);
      c[6] = (byte)(0b10000000); 
      c[7] = (byte)(0b00111111); 
      c[8] = (byte)(0b10000000); 
      c[9] = (byte)(0b00111111); 
      c[10] = (byte)(0b01100000); 
      c[11] = (byte)(0b00000101); 
      c[12] = (byte)(0b00011100); 
      c[13] = (byte)(0b00000101); 
      glyphs.put(DisplayChar.YUAN,c);
   }
   
}
