/*
 * XORs a byte array in place with a repeating key and returns the same array, optionally skipping
 * every other byte. The shorter overloads use the class's fixed key. Applying the same key and
 * type twice restores the input.
 */
package com.lannevo.game.frame.util;

public class Encry {
	public final static int ENCRY_TYPE0 = 0;
	public final static int ENCRY_TYPE1 = 1;
	public final static int ENCRY_TYPE2 = 2;
	private static final int UNCOMPRESS_TAG=0x3EA9BDF5;
	// XOR key
	private final static byte[] UNCOMPRESS_TAGS = new byte[] {0x00, 0x00, 0x00, 0x00};
	public static final byte[] encry(byte[] bs) {
		return encry(bs, UNCOMPRESS_TAGS, ENCRY_TYPE0);
	}
	
	public static final byte[] encry(byte[] bs,int encry_key) {
		return encry(bs, UNCOMPRESS_TAGS, encry_key);
	}
	
	// XORs in place; type 1 leaves odd indexes, type 2 even indexes untouched
	public static final byte[] encry(byte[] bs, byte[] password,int encry_key) {
		int j;
		for (int i = 0; i < bs.length; i++) {
			if((i&1) == 1 && encry_key == ENCRY_TYPE1 || (i&1) == 0 && encry_key == ENCRY_TYPE2)
				continue;
			if (password.length != 0) {
				// The key repeats, so with a 4-byte key, index 5 uses key byte 1.
				j = i % password.length;
				bs[i] ^= password[j];
			}
		}
		return bs;
	}
}
