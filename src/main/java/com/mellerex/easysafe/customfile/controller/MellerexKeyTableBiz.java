/*
 * Declares extracting each key's bytes from raw file data, using the offsets and lengths in the
 * key index entries, and writing the key list to the file.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * 操作键列表的接口
 */

interface MellerexKeyTableBiz {
	ArrayList<byte[]> parseKeyTable(byte[] bytes, ArrayList<ESCustomFileKeyIndex> mellerexFileKeyIndexEntityList);

	void writeKeyTable(ArrayList<byte[]> mellerexFileKeyEntityList, File newFile);
}
