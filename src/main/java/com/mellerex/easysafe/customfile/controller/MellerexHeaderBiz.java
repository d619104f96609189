/*
 * Declares reading a header out of raw file bytes and writing a header at the start of a file.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileHeader;

import java.io.File;

/**
 *
 * 操作文件头的总控接口
 */

interface MellerexHeaderBiz {
	ESCustomFileHeader readHeader(byte[] bytes);

	void writeHeader(ESCustomFileHeader mellerexFileHeaderEntity, File newFile);

}
