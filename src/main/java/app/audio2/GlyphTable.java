/*
 * Builds, once when the class is first initialized, a shared lookup from PrintSymbol constants to
 * byte arrays that callers read through the public glyphBitmaps field. Nothing else is stored or
 * computed here: the static block fills the map and nothing in the class changes it afterwards.
 * Callers get the stored array itself from the map, not a copy, so writing into one changes that
 * symbol for every later lookup.
 */
package app.audio2;

import java.util.Hashtable;

/**
 * Declared abstract and has only static members, so it is never instantiated and serves only as a
 * holder for the map.
 */
public abstract class GlyphTable
{
	// 16-byte bitmap for each printable symbol
	public static final Hashtable glyphBitmaps;

	/**
	 * Runs exactly once under the JVM's class-initialization lock, so the map is fully populated
	 * before any other thread can see glyphBitmaps.
	 */
	static
	{
		// The final field must be assigned here, before any put, or the first put would fail with
		// a NullPointerException.
		glyphBitmaps = new Hashtable();

		// A new byte[16] starts all zero, so only the indices written below are nonzero; every
		// index this block leaves alone stays 0.
		byte glyphA[] = new byte[16];
		// The cast is required because hex literals above 0x7f are int values outside byte range;
		// 0xe0 is stored as 224 - 256 = -32. Values up to 0x7f, such as 0x3f on the next line,
		// need no cast.
		glyphA[2] = (byte) 0xe0;
		glyphA[3] = 0x3f;
		glyphA[4] = 0x10;
		glyphA[5] = 0x02;
		glyphA[6] = 0x08;
		glyphA[7] = 0x02;
		glyphA[8] = 0x04;
		glyphA[9] = 0x02;
		glyphA[10] = 0x04;
		glyphA[11] = 0x02;
		glyphA[12] = (byte) 0xfc;
		glyphA[13] = 0x3f;
		// Hashtable.put replaces any earlier value for an equal key, so if two PrintSymbol
		// constants compared equal, the later put would win.
		glyphBitmaps.put( PrintSymbol.A, glyphA );

		byte glyphB[] = new byte[16];
		glyphB[2] = (byte) 0xfc;
		glyphB[3] = 0x3f;
		glyphB[4] = (byte) 0x84;
		glyphB[5] = 0x20;
		glyphB[6] = (byte) 0x84;
		glyphB[7] = 0x20;
		glyphB[8] = (byte) 0x84;
		glyphB[9] = 0x20;
		glyphB[10] = (byte) 0x84;
		glyphB[11] = 0x20;
		glyphB[12] = (byte) 0x78;
		glyphB[13] = 0x1f;
		glyphBitmaps.put( PrintSymbol.B, glyphB );

		byte glyphC[] = new byte[16];
		glyphC[2] = (byte) 0xf0;
		glyphC[3] = 0x0f;
		glyphC[4] = 0x08;
		glyphC[5] = 0x10;
		glyphC[6] = 0x04;
		glyphC[7] = 0x20;
		glyphC[8] = 0x04;
		glyphC[9] = 0x20;
		glyphC[10] = 0x04;
		glyphC[11] = 0x20;
		glyphC[12] = 0x08;
		glyphC[13] = 0x10;
		glyphBitmaps.put( PrintSymbol.C, glyphC );

		byte glyphD[] = new byte[16];
		glyphD[2] = (byte) 0xfc;
		glyphD[3] = 0x3f;
		glyphD[4] = 0x04;
		glyphD[5] = 0x20;
		glyphD[6] = 0x04;
		glyphD[7] = 0x20;
		glyphD[8] = 0x04;
		glyphD[9] = 0x20;
		glyphD[10] = 0x04;
		glyphD[11] = 0x20;
		glyphD[12] = (byte) 0xf8;
		glyphD[13] = 0x1f;
		glyphBitmaps.put( PrintSymbol.D, glyphD );
		
		byte glyphE[] = new byte[16];
		glyphE[2] = (byte) 0xfc;
		glyphE[3] = 0x3f;
		glyphE[4] = (byte) 0x84;
		glyphE[5] = 0x20;
		glyphE[6] = (byte) 0x84;
		glyphE[7] = 0x20;
		glyphE[8] = (byte) 0x84;
		glyphE[9] = 0x20;
		glyphE[10] = (byte) 0x84;
		glyphE[11] = 0x20;
		glyphE[12] = (byte) 0x04;
		glyphE[13] = 0x20;
		glyphBitmaps.put( PrintSymbol.E, glyphE );

		byte glyphF[] = new byte[16];
		glyphF[2] = (byte) 0xfc;
		glyphF[3] = 0x3f;
		glyphF[4] = (byte) 0x84;
		// Only the even indices from 4 to 10 are set in this array; the odd bytes beside them keep
		// their default 0.
		glyphF[6] = (byte) 0x84;
		glyphF[8] = (byte) 0x84;
		glyphF[10] = (byte) 0x84;
		// The cast is redundant for 0x04 since it already fits in a byte; it has no effect on the
		// stored value.
		glyphF[12] = (byte) 0x04;
		glyphBitmaps.put( PrintSymbol.F, glyphF );

		byte glyphG[] = new byte[16];
		glyphG[2] = (byte) 0xf8;
		glyphG[3] = 0x1f;
		glyphG[4] = (byte) 0x04;
		glyphG[5] = 0x20;
		glyphG[6] = (byte) 0x04;
		glyphG[7] = 0x20;
		glyphG[8] = (byte) 0x04;
		glyphG[9] = 0x22;
		glyphG[10] = (byte) 0x04;
		glyphG[11] = 0x22;
		glyphG[12] = (byte) 0x08;
		glyphG[13] = 0x1e;
		glyphBitmaps.put( PrintSymbol.G, glyphG );
		
		byte glyphH[] = new byte[16];
		glyphH[2] = (byte) 0xfc;
		glyphH[3] = 0x3f;
		glyphH[4] = (byte) 0x80;
		glyphH[6] = (byte) 0x80;
		glyphH[8] = (byte) 0x80;
		glyphH[10] = (byte) 0x80;
		glyphH[12] = (byte) 0xfc;
		glyphH[13] = 0x3f;
		glyphBitmaps.put( PrintSymbol.H, glyphH );

		byte glyphI[] = new byte[16];
		glyphI[2] = (byte) 0x04;
		glyphI[3] = 0x20;
		glyphI[4] = (byte) 0x04;
		glyphI[5] = 0x20;
		glyphI[6] = (byte) 0x04;
		glyphI[7] = 0x20;
		glyphI[8] = (byte) 0xfc;
		glyphI[9] = 0x3f;
		glyphI[10] = (byte) 0x04;
		glyphI[11] = 0x20;
		glyphI[12] = (byte) 0x04;
		glyphI[13] = 0x20;
		glyphBitmaps.put( PrintSymbol.I, glyphI );
		
		byte glyphJ[] = new byte[16];
		glyphJ[3] = 0x18;
		glyphJ[4] = (byte) 0x04;
		glyphJ[5] = 0x20;
		glyphJ[6] = (byte) 0x04;
		glyphJ[7] = 0x20;
		glyphJ[8] = (byte) 0x04;
		glyphJ[9] = 0x20;
		glyphJ[10] = (byte) 0x04;
		glyphJ[11] = 0x20;
		glyphJ[12] = (byte) 0xfc;
		glyphJ[13] = 0x1f;
		glyphBitmaps.put( PrintSymbol.J, glyphJ );

		byte glyphK[] = new byte[16];
		glyphK[2] = (byte) 0xfc;
		glyphK[3] = 0x3f;
		glyphK[4] = (byte) 0x80;
		glyphK[5] = 0x01;
		glyphK[6] = 0x60;
		glyphK[7] = 0x01;
		glyphK[8] = 0x10;
		glyphK[9] = 0x02;
		glyphK[10] = 0x08;
		glyphK[11] = 0x04;
		glyphK[12] = 0x04;
		glyphK[13] = 0x38;
		glyphBitmaps.put( PrintSymbol.K, glyphK );
		
		byte glyphL[] = new byte[16];
		glyphL[2] = (byte) 0xfc;
		glyphL[3] = 0x3f;
		glyphL[5] = 0x20;
		glyphL[7] = 0x20;
		glyphL[9] = 0x20;
		glyphL[11] = 0x20;
		glyphL[13] = 0x20;
		glyphBitmaps.put( PrintSymbol.L, glyphL );
	
		byte glyphM[] = new byte[16];
		glyphM[2] = (byte) 0xfc;
		glyphM[3] = 0x3f;
		glyphM[4] = 0x08;
		glyphM[6] = 0x10;
		glyphM[8] = 0x10;
		glyphM[10] = 0x08;
		glyphM[12] = (byte) 0xfc;
		glyphM[13] = 0x3f;
		glyphBitmaps.put( PrintSymbol.M, glyphM );

		byte glyphN[] = new byte[16];
		glyphN[2] = (byte) 0xfc;
		glyphN[3] = 0x3f;
		glyphN[4] = 0x20;
		glyphN[6] = 0x40;
		glyphN[8] = (byte) 0x80;
		glyphN[11] = 0x01;
		glyphN[12] = (byte) 0xfc;
		glyphN[13] = 0x3f;
		// The key is PrintSymbol.n, lower case, unlike the upper-case keys used for the other
		// letters, so a lookup must use that exact constant.
		glyphBitmaps.put( PrintSymbol.n, glyphN );
			
		byte glyphO[] = new byte[16];
		glyphO[2] = (byte) 0xf8;
		glyphO[3] = 0x1f;
		glyphO[4] = 0x04;
		glyphO[5] = 0x20;
		glyphO[6] = 0x04;
		glyphO[7] = 0x20;
		glyphO[8] = 0x04;
		glyphO[9] = 0x20;
		glyphO[10] = 0x04;
		glyphO[11] = 0x20;
		glyphO[12] = (byte) 0xf8;
		glyphO[13] = 0x1f;
		glyphBitmaps.put(PrintSymbol.O, glyphO);
												
		byte glyphP[] = new byte[16];
		glyphP[2] = (byte) 0xfc;
		glyphP[3] = 0x3f;
		glyphP[4] = (byte) 0x84;
		glyphP[6] = (byte) 0x84;
		glyphP[8] = (byte) 0x84;
		glyphP[10] = (byte) 0x84;
		glyphP[12] = 0x78;
		glyphBitmaps.put( PrintSymbol.P, glyphP );

		byte glyphQ[] = new byte[16];
		glyphQ[2] = (byte) 0xf8;
		glyphQ[3] = 0x1f;
		glyphQ[4] = 0x04;
		glyphQ[5] = 0x10;
		glyphQ[6] = 0x04;
		glyphQ[7] = 0x10;
		glyphQ[8] = 0x04;
		glyphQ[9] = 0x10;
		glyphQ[10] = 0x04;
		glyphQ[11] = 0x10;
		glyphQ[12] = (byte) 0xf8;
		glyphQ[13] = 0x2f;
		glyphBitmaps.put( PrintSymbol.Q, glyphQ );
									
		byte glyphR[] = new byte[16];
		glyphR[2] = (byte) 0xfc;
		glyphR[3] = 0x3f;
		glyphR[4] = 0x04;
		glyphR[5] = 0x01;
		glyphR[6] = 0x04;
		glyphR[7] = 0x01;
		glyphR[8] = 0x04;
		glyphR[9] = 0x03;
		glyphR[10] = 0x04;
		glyphR[11] = 0x05;
		glyphR[12] = (byte) 0xf8;
		glyphR[13] = 0x38;
		glyphBitmaps.put( PrintSymbol.R, glyphR );

		byte glyphS[] = new byte[16];
		glyphS[2] = 0x78;
		glyphS[3] = 0x10;
		glyphS[4] = (byte) 0x84;
		glyphS[5] = 0x20;
		glyphS[6] = (byte) 0x84;
		glyphS[7] = 0x20;
		glyphS[8] = (byte) 0x84;
		glyphS[9] = 0x20;
		glyphS[10] = (byte) 0x84;
		glyphS[11] = 0x20;
		glyphS[12] = 0x08;
		glyphS[13] = 0x1f;
		glyphBitmaps.put( PrintSymbol.S, glyphS );	

		byte glyphT[] = new byte[16];
		glyphT[2] = 0x04;
		glyphT[4] = 0x04;
		glyphT[6] = 0x04;
		glyphT[8] = (byte) 0xfc;
		glyphT[9] = 0x3f;
		glyphT[10] = 0x04;
		glyphT[12] = 0x04;
		glyphBitmaps.put( PrintSymbol.T, glyphT );
			
		byte glyphU[] = new byte[16];
		glyphU[2] = (byte) 0xfc;
		glyphU[3] = 0x3f;
		glyphU[5] = 0x20;
		glyphU[7] = 0x20;
		glyphU[9] = 0x20;
		glyphU[11] = 0x20;
		glyphU[12] = (byte) 0xfc;
		glyphU[13] = 0x3f;
		glyphBitmaps.put( PrintSymbol.U, glyphU );

		byte glyphV[] = new byte[16];
		glyphV[2] = (byte) 0xfc;
		glyphV[3] = 0x0f;
		glyphV[5] = 0x10;
		glyphV[7] = 0x20;
		glyphV[9] = 0x20;
		glyphV[11] = 0x10;
		glyphV[12] = (byte) 0xfc;
		glyphV[13] = 0x0f;
		glyphBitmaps.put( PrintSymbol.V, glyphV );
			
		byte glyphW[] = new byte[16];
		glyphW[2] = (byte) 0xfc;
		glyphW[3] = 0x3f;
		glyphW[5] = 0x20;
		glyphW[7] = 0x3c;
		glyphW[9] = 0x20;
		glyphW[11] = 0x20;
		glyphW[12] = (byte) 0xfc;
		glyphW[13] = 0x1f;
		glyphBitmaps.put( PrintSymbol.W, glyphW );

		byte glyphX[] = new byte[16];
		glyphX[2] = 0x3c;
		glyphX[3] = 0x3c;
		glyphX[4] = 0x40;
		glyphX[5] = 0x02;
		glyphX[6] = (byte) 0x80;
		glyphX[9] = 0x01;
		glyphX[10] = 0x40;
		glyphX[11] = 0x02;
		glyphX[12] = 0x3c;
		glyphX[13] = 0x3c;
		glyphBitmaps.put( PrintSymbol.X, glyphX );	
		
		byte glyphY[] = new byte[16];
		glyphY[2] = 0x3c;
		glyphY[4] = 0x40;
		glyphY[6] = (byte) 0x80;
		glyphY[8] = (byte) 0x80;
		glyphY[9] = 0x3f;
		glyphY[10] = 0x40;
		glyphY[12] = 0x3c;
		glyphBitmaps.put( PrintSymbol.Y, glyphY );

		byte glyphZ[] = new byte[16];
		glyphZ[2] = 0x04;
		glyphZ[3] = 0x3c;
		glyphZ[4] = 0x04;
		glyphZ[5] = 0x22;
		glyphZ[6] = 0x04;
		glyphZ[7] = 0x21;
		glyphZ[8] = (byte) 0x84;
		glyphZ[9] = 0x20;
		glyphZ[10] = 0x44;
		glyphZ[11] = 0x20;
		glyphZ[12] = 0x3c;
		glyphZ[13] = 0x20;
		glyphBitmaps.put( PrintSymbol.Z, glyphZ );

		byte glyphRupee[] = new byte[16];
		// Unlike the letter entries, index 13 is not set here and stays 0, while index 12 is
		// written.
		glyphRupee[2] = 0x36;
		glyphRupee[3] = 0x03;
		glyphRupee[4] = 0x36;
		glyphRupee[5] = 0x0f;
		glyphRupee[6] = (byte) 0xbe;
		glyphRupee[7] = (byte) 0x3d;
		glyphRupee[8] = (byte) 0xfe;
		glyphRupee[9] = (byte) 0xf1;
		glyphRupee[10] =  (byte) 0xf6;
		glyphRupee[11] =  (byte) 0xc0;
		glyphRupee[12] =  0x36;
		glyphBitmaps.put( PrintSymbol.RUPEE , glyphRupee );
		
		byte glyphYen[] = new byte[16];
		glyphYen[2] = 0x1C;
		glyphYen[3] = 0x05;
		glyphYen[4] = 0x60;
		glyphYen[5] = 0x05;
		glyphYen[6] = (byte) 0x80;
		glyphYen[7] = 0x3F;
		glyphYen[8] = (byte) 0x80;
		glyphYen[9] = 0x3F;
		glyphYen[10] = 0x60;
		glyphYen[11] = 0x05;
		glyphYen[12] = 0x1C;
		glyphYen[13] = 0x05;
		glyphBitmaps.put( PrintSymbol.YEN , glyphYen );
		
		
		// Index 2 is left at 0 here, so the first nonzero byte is at index 3.
		byte glyphPound[] = new byte[16];
		glyphPound[3] = (byte) 0x61;
		glyphPound[4] = (byte) 0xF8;
		glyphPound[5] = 0x7F;
		glyphPound[6] = (byte) 0xFC;
		glyphPound[7] = 0x5F;
		glyphPound[8] = 0x0C;
		glyphPound[9] = 0x41;
		glyphPound[10] = 0x0C;
		glyphPound[11] = 0x41;
		glyphPound[12] = 0x18;
		glyphPound[13] = 0x40;
		glyphBitmaps.put( PrintSymbol.POUND , glyphPound );
		
		// Writes indices 14 and 15 as well, which most entries above leave at 0.
		byte glyphEuro[] = new byte[16];
		glyphEuro[2] = 0x40;
		glyphEuro[3] = 0x01;
		glyphEuro[4] = (byte) 0xF8;
		glyphEuro[5] = 0x1F;
		glyphEuro[6] = (byte) 0xFC;
		glyphEuro[7] = 0x3F;
		glyphEuro[8] = 0x44;
		glyphEuro[9] = 0x21;
		glyphEuro[10] = 0x44;
		glyphEuro[11] = 0x21;
		glyphEuro[12] = 0x4C;
		glyphEuro[13] = 0x30;
		glyphEuro[14] = 0x18;
		glyphEuro[15] = 0x18;
		glyphBitmaps.put( PrintSymbol.EURO , glyphEuro );
		
		// Built with an array initializer instead of indexed stores; its 16 listed elements give
		// the same length as the new byte[16] arrays, and the last two are explicit zeros.
		byte glyphWon[] = new byte[] {(byte) 0x80, (byte) 0x02, (byte) 0xF8, 0x0F, 
				 (byte) 0x80, (byte) 0x12, (byte) 0xF8, 0x0F, 
				 (byte) 0x80, (byte) 0x12, (byte) 0xF8, 0x0F, 
				 (byte) 0x80, (byte) 0x02, 0x00, 0x00};
		glyphBitmaps.put( PrintSymbol.WON , glyphWon );

		// Sets indices 0 and 1 and leaves 2 through 4 at 0, the reverse of most entries, which
		// start writing at index 2.
		byte glyphDirham[] = new byte[16];
		glyphDirham[0] =  (byte) 0xFE;
		glyphDirham[1] =  0x67;
		glyphDirham[5] =  0x10;
		glyphDirham[8] =  0x30;
		glyphDirham[9] =  0x08;
		glyphDirham[10] =  0x60;
		glyphDirham[11] =  0x08;
		glyphDirham[12] =  (byte) 0xC0;
		glyphDirham[13] =  0x08;
		glyphDirham[14] =  (byte) 0x80;
		glyphDirham[15] =  0x07;
		glyphBitmaps.put( PrintSymbol.DIRHAM , glyphDirham );
		
		// Leaves every even index below 12 at 0 and writes only odd indices until index 12.
		byte glyphRiyal[] = new byte[16];
		glyphRiyal[3] =  0x0E;
		glyphRiyal[5] =  0x18;
		glyphRiyal[7] =  0x10;
		glyphRiyal[9] =  0x10;
		glyphRiyal[11] =  0x18;
		glyphRiyal[12] =  (byte) 0xFC;
		glyphRiyal[13] =  0x0F;
		glyphBitmaps.put( PrintSymbol.RIYAL , glyphRiyal );
		
		// Like the dirham array, writes index 0 and 1 while index 2 stays 0.
		byte glyphRiyal2[] = new byte[16];
		glyphRiyal2[0] =  (byte) 0xFC;
		glyphRiyal2[1] =  0x4F;
		glyphRiyal2[3] =  0x18;
		glyphRiyal2[5] =  0x50;
		glyphRiyal2[7] =  0x18;
		glyphRiyal2[9] =  0x4E;
		glyphRiyal2[11] =  0x60;
		glyphRiyal2[13] =  0x3C;
		glyphBitmaps.put( PrintSymbol.RIYAL_2 , glyphRiyal2 );
		
		// Nothing is written at indices 12 and 13, so they stay 0 here.
		byte glyphDollar[] = new byte[16];
		glyphDollar[2] = 0x70;
		glyphDollar[3] = 0x08;
		glyphDollar[4] = (byte) 0x88;
		glyphDollar[5] = (byte) 0x10;
		glyphDollar[6] = (byte) 0xFC;
		glyphDollar[7] = 0x3F;
		glyphDollar[8] = (byte) 0x88;
		glyphDollar[9] = 0x10;
		glyphDollar[10] = (byte) 0x10;
		glyphDollar[11] = 0x0F;
		glyphBitmaps.put( PrintSymbol.DOLLAR , glyphDollar );
		
		// No writes at all, so this entry is sixteen zero bytes; the key still maps to a real
		// array, so get returns it rather than null.
		byte glyphSpace[] = new byte[16];
		glyphBitmaps.put( PrintSymbol.SPACE , glyphSpace );
		
		byte glyphSlashDot[] = new byte[16];
		glyphSlashDot[3] = 0x30;
		glyphSlashDot[5] = 0x0C;
		glyphSlashDot[7] = 0x03;
		glyphSlashDot[8] = (byte) 0xC0;
		glyphSlashDot[10] = 0x30;
		glyphSlashDot[11] = 0x30;
		glyphSlashDot[12] = 0x0C;
		glyphSlashDot[13] = 0x30;
		glyphBitmaps.put( PrintSymbol.SLASH_AND_DOT , glyphSlashDot );
		
		// Only indices 3 and 5 are written; the other fourteen bytes stay 0.
		byte glyphDot[] = new byte[16];
		glyphDot[3] = 0x30;
		glyphDot[5] = 0x30;
		glyphBitmaps.put( PrintSymbol.DOT , glyphDot );
			
		// Every write matches the glyphYen array byte for byte, but this is a separate array, so
		// changing one leaves the other as it is.
		byte glyphYen2[] = new byte[16];
		glyphYen2[2] = 0x1C;
		glyphYen2[3] = 0x05;
		glyphYen2[4] = 0x60;
		glyphYen2[5] = 0x05;
		glyphYen2[6] = (byte) 0x80;
		glyphYen2[7] = 0x3F;
		glyphYen2[8] = (byte) 0x80;
		glyphYen2[9] = 0x3F;
		glyphYen2[10] = 0x60;
		glyphYen2[11] = 0x05;
		glyphYen2[12] = 0x1C;
		glyphYen2[13] = 0x05;
		// YUAN is stored with its own array rather than the glyphYen reference, so the two map
		// entries do not share storage.
		glyphBitmaps.put( PrintSymbol.YUAN , glyphYen2 );
	}
} // GlyphTable
