/*
 * Declares parsing a given number of key index entries from raw file bytes and writing an index
 * list to the file.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * 操作键索引列表的总控接口
 */

interface MellerexKeyIndexTableBiz {
	ArrayList<ESCustomFileKeyIndex> parseMellerexKeyIndexTable(byte[] bytes, int length);

    void writeMellerexKeyIndexTable(ArrayList<ESCustomFileKeyIndex> mellerexFileKeyIndexEntityList, File newFile);
}
