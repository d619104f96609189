/*
 * Maps the fixed-layout header between raw bytes and ESCustomFileHeader. readHeader takes an
 * 8-byte magic, an 8-byte checksum, a 48-byte signature, then seven 4-byte fields from version to
 * value_count, ending at offset 92. writeHeader emits the same fields in the same order.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileHeader;
import com.mellerex.easysafe.customfile.utils.ESByteUtils;
import com.mellerex.easysafe.customfile.utils.ESIOUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 操作文件头的具体实现类
 */

class MellerexHeaderBizImpl implements MellerexHeaderBiz {

	@Override
    public ESCustomFileHeader readHeader(byte[] bytes) {
        ESCustomFileHeader mellerexFileHeaderEntity = new ESCustomFileHeader();

        mellerexFileHeaderEntity.magic = ESByteUtils.copyBytes(bytes, 0, 8);
        mellerexFileHeaderEntity.checksum = ESByteUtils.copyBytes(bytes, 8,
                8);
        mellerexFileHeaderEntity.signature = ESByteUtils.copyBytes(bytes, 16,
                48);
        // Only version is decoded to an int; the other numeric fields stay as raw byte arrays and
        // are decoded with byte2Int where needed.
        mellerexFileHeaderEntity.version = ESByteUtils.byte2Int(ESByteUtils.copyBytes(bytes,
                64,
                4));
        mellerexFileHeaderEntity.file_size = ESByteUtils.copyBytes(bytes,
                68,
                4);
        mellerexFileHeaderEntity.header_size = ESByteUtils.copyBytes(bytes,
                72,
                4);
        mellerexFileHeaderEntity.key_offset = ESByteUtils.copyBytes(bytes,
                76,
                4);
        mellerexFileHeaderEntity.key_count = ESByteUtils.copyBytes(bytes,
                80,
                4);
        mellerexFileHeaderEntity.value_offset = ESByteUtils.copyBytes(bytes,
                84,
                4);
        mellerexFileHeaderEntity.value_count = ESByteUtils.copyBytes(bytes,
                88,
                4);


        return mellerexFileHeaderEntity;
    }

	@Override
    public void writeHeader(ESCustomFileHeader mellerexFileHeaderEntity, File newFile) {
        DataOutputStream dataOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Opened without append, so an existing file is truncated and the header becomes its
            // first bytes; the key index writer then appends after it.
            fileOutputStream = new FileOutputStream(newFile.getAbsolutePath());
            dataOutputStream = new DataOutputStream(new BufferedOutputStream(fileOutputStream));

            dataOutputStream.write(mellerexFileHeaderEntity.magic);
            dataOutputStream.write(mellerexFileHeaderEntity.checksum);
            dataOutputStream.write(mellerexFileHeaderEntity.signature);
            // writeInt emits four bytes, high byte first, so byte2Int must decode that order for
            // readHeader to return the same version.
            dataOutputStream.writeInt(mellerexFileHeaderEntity.version);
            dataOutputStream.write(mellerexFileHeaderEntity.file_size);
            dataOutputStream.write(mellerexFileHeaderEntity.header_size);
            dataOutputStream.write(mellerexFileHeaderEntity.key_offset);
            dataOutputStream.write(mellerexFileHeaderEntity.key_count);
            dataOutputStream.write(mellerexFileHeaderEntity.value_offset);
            dataOutputStream.write(mellerexFileHeaderEntity.value_count);
            dataOutputStream.flush();

        } catch (IOException e) {
            // A failure here propagates unchecked, so MellerexFileBizImpl.write stops before any
            // table is written.
            throw new RuntimeException(e);
        } finally {
            // Closes both streams whether writing succeeded or failed.
            ESIOUtils.closeSteam(dataOutputStream, fileOutputStream);
        }
    }
}
