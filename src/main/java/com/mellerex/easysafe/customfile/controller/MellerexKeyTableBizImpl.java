/*
 * Splits one key blob into separate key byte arrays, using the offset and length stored in each
 * index entry. It also appends a list of key segments to a file.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;
import com.mellerex.easysafe.customfile.utils.ESByteUtils;
import com.mellerex.easysafe.customfile.utils.ESIOUtils;

import java.io.File;
import java.util.ArrayList;

class MellerexKeyTableBizImpl implements MellerexKeyTableBiz {

	@Override
	public ArrayList<byte[]> parseKeyTable(byte[] keyData, ArrayList<ESCustomFileKeyIndex> keyTable) {
		ArrayList<byte[]> rtnList = new ArrayList<byte[]>();

		// A null keyData gives an empty list. Offsets and lengths are decoded as big-endian ints,
		// so offset bytes 00 00 00 10 and length bytes 00 00 00 04 copy keyData[16..19]. If offset
		// plus length runs past keyData, System.arraycopy throws.
		if (keyData != null) {
			for (ESCustomFileKeyIndex keyIndex : keyTable) {
				byte[] key = new byte[ESByteUtils.byte2Int(keyIndex.key_length)];
				System.arraycopy(keyData, ESByteUtils.byte2Int(keyIndex.key_offset), key, 0, ESByteUtils.byte2Int(keyIndex.key_length));
				rtnList.add(key);
			}
		}

		return rtnList;
	}

	@Override
	public void writeKeyTable(ArrayList<byte[]> keyTable, File file) {
		// ESIOUtils.writeBytes opens the file in append mode, so the segments go after any
		// existing bytes, back to back with no separators.
		ESIOUtils.writeBytes(keyTable, file);
	}

}
