/*
 * Declares five native routines implemented in the chompbt library, which the static block loads
 * once when the class is first initialized; a load failure is only printed.
 */
package com.fenbetia;

public class bt{
public native static int getencodekey(byte[] res1,byte[] res2,byte[] res3);
public native static int checkencode(byte str1, byte str2,byte str3) ;
public native static byte firstkey();
public native static byte secondkey();
public native static byte thirdkey();
	static {
		try {
			System.loadLibrary("chompbt");
		} catch (UnsatisfiedLinkError e) {
                	e.printStackTrace();
		}		
	}
}
