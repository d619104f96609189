/*
 * Contract for cutting a value blob into one byte array per key index entry, and for appending
 * value segments to a file.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;

import java.io.File;
import java.util.ArrayList;

interface MellerexValueTableBiz {

	ArrayList<byte[]> parseValueTable(byte[] valueData, ArrayList<ESCustomFileKeyIndex> keyTable);

	void writeValueTable(ArrayList<byte[]> valueTable, File file);

}
