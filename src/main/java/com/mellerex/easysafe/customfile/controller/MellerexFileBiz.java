/*
 * Declares the file-level operations ESFileManager relies on: filling a header from complete
 * tables, parsing a file from a stream or a path, and writing it out.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFile;

import java.io.File;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 *
 * 文件操作的总控制接口
 */

interface MellerexFileBiz {
	void updateFileHeader(ESCustomFile mellerexFileEntity) throws NoSuchAlgorithmException;

	ESCustomFile read(InputStream inputStream);

	ESCustomFile read(File file);

	void write(ESCustomFile mellerexFileEntity, File newFile);
}
