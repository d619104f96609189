/*
 * Mirrors the key table logic for values: each index entry's value_offset and value_length select
 * a slice of the value blob. Value segments are appended to a file.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;
import com.mellerex.easysafe.customfile.utils.ESByteUtils;
import com.mellerex.easysafe.customfile.utils.ESIOUtils;

import java.io.File;
import java.util.ArrayList;

class MellerexValueTableBizImpl implements MellerexValueTableBiz {

	@Override
	public ArrayList<byte[]> parseValueTable(byte[] valueData, ArrayList<ESCustomFileKeyIndex> keyTable) {
		ArrayList<byte[]> rtnList = new ArrayList<byte[]>();

		// A null valueData returns an empty list. Otherwise the list follows keyTable's order, so
		// element i is the value for index entry i.
		if (valueData != null) {
			for (ESCustomFileKeyIndex keyIndex : keyTable) {
				byte[] key = new byte[ESByteUtils.byte2Int(keyIndex.value_length)];
				System.arraycopy(valueData, ESByteUtils.byte2Int(keyIndex.value_offset), key, 0, ESByteUtils.byte2Int(keyIndex.value_length));
				rtnList.add(key);
			}
		}

		return rtnList;
	}

	@Override
	public void writeValueTable(ArrayList<byte[]> valueTable, File mFile) {
		// Append mode comes from ESIOUtils.writeBytes, so calling this twice writes the segments
		// twice.
		ESIOUtils.writeBytes(valueTable, mFile);
	}

}
