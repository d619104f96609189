/*
 * One 16-byte index entry: four 4-byte fields, read as big-endian ints, that locate a key and its
 * value in their tables.
 */
package com.mellerex.easysafe.customfile.model;

public class ESCustomFileKeyIndex {

	public byte[] key_offset = new byte[4];
	public byte[] key_length = new byte[4];
	public byte[] value_offset = new byte[4];
	public byte[] value_length = new byte[4];

	public ESCustomFileKeyIndex() {
	}

	public static int getKeyIndexSize() {
		return 4 + 4 + 4 + 4;
	}
}
