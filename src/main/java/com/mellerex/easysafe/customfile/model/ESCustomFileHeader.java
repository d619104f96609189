/*
 * Lays out the fixed-size file header, with a trailing comment giving each field's byte range.
 */
package com.mellerex.easysafe.customfile.model;

public class ESCustomFileHeader {

	public byte[] magic = new byte[8]; // 0~7
	public byte[] checksum = new byte[8]; // 8~15
	public byte[] signature = new byte[48]; // 16~63
	public int version = 1; // 64~67
	public byte[] file_size = new byte[4]; // 68~71
	public byte[] header_size = new byte[4]; // 72~75
	public byte[] key_offset = new byte[4]; // 76~79
	public byte[] key_count = new byte[4]; // 80~83
	public byte[] value_offset = new byte[4]; // 84~87
	public byte[] value_count = new byte[4]; // 88~91

	public ESCustomFileHeader() {
	}

	/**
	 * The field widths sum to 92 bytes, matching the 0~91 layout. The int version counts as 4
	 * bytes.
	 */
	public static int getHeaderSize() {
		return 8 + 8 + 48 + 4 + 4 + 4 + 4 + 4 + 4 + 4;
	}

}
