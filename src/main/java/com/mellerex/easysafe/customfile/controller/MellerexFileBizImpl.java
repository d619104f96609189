/*
 * Turns an ESCustomFile into file bytes and back. write hands each section to its own Biz object
 * in layout order: header, key index table, key table, value table. Before that, updateFileHeader
 * derives the offsets, counts and sizes from the tables. It then runs SHA384Crypt over everything
 * from the version field onward to get the signature, and Adler32Crypt over the signature plus
 * that body to get the checksum. Reading parses the header and checks both values against the raw
 * bytes; only then are the tables parsed, using the index entries' offsets.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.algorithm.Adler32Crypt;
import com.mellerex.easysafe.customfile.algorithm.SHA384Crypt;
import com.mellerex.easysafe.customfile.config.ESCustomFileConfig;
import com.mellerex.easysafe.customfile.model.ESCustomFile;
import com.mellerex.easysafe.customfile.model.ESCustomFileHeader;
import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;
import com.mellerex.easysafe.customfile.utils.ESByteUtils;
import com.mellerex.easysafe.customfile.utils.ESFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 *
 * 操作文件的具体实现类
 */

class MellerexFileBizImpl implements MellerexFileBiz {
	private MellerexHeaderBiz headerBiz;
	private MellerexKeyIndexTableBiz keyIndexTableBiz;
	private MellerexKeyTableBiz keyTableBiz;
	private MellerexValueTableBiz valueTableBiz;

    public MellerexFileBizImpl() {
        this.headerBiz = new MellerexHeaderBizImpl();
        this.keyIndexTableBiz = new MellerexKeyIndexTableBizImpl();
        this.keyTableBiz = new MellerexKeyTableBizImpl();
        this.valueTableBiz = new MellerexValueTableBizImpl();
    }

	@Override
    public void updateFileHeader(ESCustomFile mellerexFileEntity) throws NoSuchAlgorithmException {
        // Copies the identifier bytes, in the default charset, into the start of magic. magic must
        // be at least that long, and bytes past the identifier are left untouched.
        System.arraycopy(ESCustomFileConfig.FILE_IDENTIFY.getBytes(), 0, mellerexFileEntity.header.magic, 0, ESCustomFileConfig.FILE_IDENTIFY.getBytes().length);

        mellerexFileEntity.header.version = ESCustomFileConfig.FILE_VERSION;

        mellerexFileEntity.header.header_size = ESByteUtils.int2Byte(ESCustomFileHeader.getHeaderSize());

        // Keys begin right after the header and one index entry per object; value_offset follows
        // all key bytes, and file_size follows all value bytes.
        mellerexFileEntity.header.key_offset = ESByteUtils.int2Byte(
                headerAndIndexSize(mellerexFileEntity));

        mellerexFileEntity.header.key_count = ESByteUtils.int2Byte(mellerexFileEntity.keyTable.size());

        mellerexFileEntity.header.value_offset = ESByteUtils.int2Byte(
                headerIndexAndKeySize(mellerexFileEntity));

        mellerexFileEntity.header.value_count = ESByteUtils.int2Byte(mellerexFileEntity.valueTable.size());

        mellerexFileEntity.header.file_size = ESByteUtils.int2Byte(computeFileSize(mellerexFileEntity));

        // Entry i starts where entry i-1 ended. Worked example: header size h, index size n, two
        // keys of 48 and 32 bytes and values of 16 and 64 bytes. The keys sit at h+2n and h+2n+48,
        // the values at h+2n+80 and h+2n+96, and file_size is h+2n+160.
        int keyOffset = headerAndIndexSize(mellerexFileEntity);
        int valueOffset = headerIndexAndKeySize(mellerexFileEntity);
        for (int i = 0; i < mellerexFileEntity.keyIndexTable.size(); i++) {
            ESCustomFileKeyIndex mellerexFileKeyIndexEntity = mellerexFileEntity.keyIndexTable.get(i);
            if (i != 0) {
                keyOffset += mellerexFileEntity.keyTable.get(i - 1).length;
                valueOffset += mellerexFileEntity.valueTable.get(i - 1).length;
            }
            mellerexFileKeyIndexEntity.key_offset = ESByteUtils.int2Byte(keyOffset);
            mellerexFileKeyIndexEntity.key_length = ESByteUtils.int2Byte(mellerexFileEntity.keyTable.get(i).length);

            mellerexFileKeyIndexEntity.value_offset = ESByteUtils.int2Byte(valueOffset);
            mellerexFileKeyIndexEntity.value_length = ESByteUtils.int2Byte(mellerexFileEntity.valueTable.get(i).length);

        }

        // serializeBody reads file_size, key_count and the index entries set above. The checksum
        // also covers the signature bytes, so the signature must be stored before computeChecksum
        // runs.
        mellerexFileEntity.header.signature = computeSignature(mellerexFileEntity);
        mellerexFileEntity.header.checksum = computeChecksum(mellerexFileEntity);
    }

	@Override
    public ESCustomFile read(InputStream inputStream) {

        ESCustomFile mellerexFileEntity = new ESCustomFile();
        try {
            // An IO failure gives null, while bytes that fail validation give an empty
            // ESCustomFile from parseFile, so callers must handle both.
            mellerexFileEntity = parseFile(ESFileUtils.inputStreamToByte(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
            mellerexFileEntity = null;
        }

        return mellerexFileEntity;
    }

	@Override
	public ESCustomFile read(File file) {
		ESCustomFile mellerexFileEntity = new ESCustomFile();
		try {
			mellerexFileEntity = parseFile(ESFileUtils.getBytesFromFile(file));
		} catch (IOException e) {
			e.printStackTrace();
			mellerexFileEntity = null;
		}
		return mellerexFileEntity;
	}

	@Override
	public void write(ESCustomFile mellerexFileEntity, File newFile) {
		// The header writer opens the file without append and so empties it, while the key index
		// writer appends, so the header has to go first.
		headerBiz.writeHeader(mellerexFileEntity.header, newFile);
		keyIndexTableBiz.writeMellerexKeyIndexTable(mellerexFileEntity.keyIndexTable, newFile);
		keyTableBiz.writeKeyTable(mellerexFileEntity.keyTable, newFile);
		valueTableBiz.writeValueTable(mellerexFileEntity.valueTable, newFile);
	}

	/**
	 * 将一个字节数组解析为以{@link ESCustomFile}为象征的对象
	 * @param bytes 字节数组
	 * @return 与之对应的文件结构
	 */
	private ESCustomFile parseFile(byte[] bytes) {
        ESCustomFile mellerexFileEntity = new ESCustomFile();
        ESCustomFileHeader mellerexFileHeaderEntity = headerBiz.readHeader(bytes);
        // If either check fails, the result keeps the header and empty tables of a new
        // ESCustomFile.
        if (isValid(bytes, mellerexFileHeaderEntity)) {
            ArrayList<ESCustomFileKeyIndex> keyIndexTable = keyIndexTableBiz.parseMellerexKeyIndexTable(bytes,
                    ESByteUtils.byte2Int(mellerexFileHeaderEntity.key_count));
            ArrayList keyTable = keyTableBiz.parseKeyTable(bytes, keyIndexTable);
            ArrayList valueTable = valueTableBiz.parseValueTable(bytes, keyIndexTable);

			mellerexFileEntity.header = mellerexFileHeaderEntity;
			mellerexFileEntity.keyIndexTable = keyIndexTable;
			mellerexFileEntity.keyTable = keyTable;
			mellerexFileEntity.valueTable = valueTable;
        }

        return mellerexFileEntity;
    }

    /**
     * 验证校验码与签名
     * @param bytes 原始数据
     * @param mellerexFileHeaderEntity 文件头
     * @return 如果都正确返回true 只要有一个错误返回false 并且打印失败信息
     */
    private boolean isValid(byte[] bytes, ESCustomFileHeader mellerexFileHeaderEntity) {
        // Thanks to the short-circuit, verifyChecksum only runs after the signature matched, so
        // the data is then at least 64 bytes long.
        return verifySignature(bytes, mellerexFileHeaderEntity) && verifyChecksum(bytes, mellerexFileHeaderEntity);
    }


    /**
     * 校验签名
     * @param bytes 原始数据流
     * @param mellerexFileHeaderEntity 文件头
     * @return 验证通过 返回true 否则false
     */
    private boolean verifySignature(byte[] bytes, ESCustomFileHeader mellerexFileHeaderEntity) {
        boolean flag = false;
        try {
            // The signature covers everything after magic, checksum and signature, which is the
            // same span serializeBody builds. Input shorter than 64 bytes throws here and is
            // caught, giving false.
            byte[] temp = new byte[bytes.length - 64];
            System.arraycopy(bytes, 64, temp, 0, bytes.length - 64);
            if (!Arrays.equals(SHA384Crypt.encrypt(temp), mellerexFileHeaderEntity.signature)) {
                throw new Exception("错误的文件内容不能被正确解析");
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 校验校验和
     * @param bytes 原始数据流
     * @param mellerexFileHeaderEntity 文件头
     * @return 验证通过 返回true 否则false
     */
    private boolean verifyChecksum(byte[] bytes, ESCustomFileHeader mellerexFileHeaderEntity) {
        boolean flag = false;
        try {
            // Skips only magic and the checksum itself, so the stored signature is covered too,
            // matching the buffer computeChecksum builds.
            byte[] temp = new byte[bytes.length - 16];
            System.arraycopy(bytes, 16, temp, 0, bytes.length - 16);
            if (Adler32Crypt.encrypt(temp) == ESByteUtils.byte2Long(mellerexFileHeaderEntity.checksum)) {
                flag = true;
            } else {
                throw new IllegalAccessException("错误的文件内容不能被正确解析");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return flag;
    }

	/**
	 * 计算头文件大小与键索引列表大小
	 * @param mellerexFileEntity 文件结构
	 * @return 二者大小
	 */
    private static int headerAndIndexSize(ESCustomFile mellerexFileEntity) {

        return ESCustomFileHeader.getHeaderSize() + ESCustomFileKeyIndex.getKeyIndexSize() * mellerexFileEntity.keyIndexTable.size();
    }

    /**
     * 头文件、键索引列表、键列表的大小总和
     *
     * @param mellerexFileEntity 文件结构
     * @return 三者总长度
     */
    private static int headerIndexAndKeySize(ESCustomFile mellerexFileEntity) {
        int size = headerAndIndexSize(mellerexFileEntity);
        for (byte[] b : mellerexFileEntity.keyTable) {
            size += b.length;
        }
        return size;
    }

    /**
     * 包括值列表在内的所有数据的大小总和
     *
     * @param mellerexFileEntity 文件结构
     * @return 文件总大小
     */
    private static int computeFileSize(ESCustomFile mellerexFileEntity) {
        int size = headerIndexAndKeySize(mellerexFileEntity);
        for (byte[] b : mellerexFileEntity.valueTable) {
            size += b.length;
        }
        return size;
    }

    /**
     * 计算文件的校验和
     *
     * @param mellerexFileEntity 文件结构
     * @return 校验和
     */
    private static byte[] computeChecksum(ESCustomFile mellerexFileEntity) {
        // Rebuilds the file bytes from offset 16 without touching disk. The 48 signature bytes
        // come first, then the body from offset 64, giving file_size minus 16 in total.
        byte[] temp = new byte[computeFileSize(mellerexFileEntity) - 16];
        System.arraycopy(mellerexFileEntity.header.signature, 0, temp, 0, 48);
        byte[] afterSignature = serializeBody(mellerexFileEntity);
        System.arraycopy(afterSignature, 0, temp, 48, afterSignature.length);
        return ESByteUtils.long2Byte(Adler32Crypt.encrypt(temp));
    }


    /**
     * 计算文件的数字签名
     * @param mellerexFileEntity 文件结构
     * @return 签名
     */
    private static byte[] computeSignature(ESCustomFile mellerexFileEntity) throws NoSuchAlgorithmException {
        return SHA384Crypt.encrypt((serializeBody(mellerexFileEntity)));

    }

    /**
     * 序列化signature之后的所有数据
     *
     * @param mellerexFileEntity 文件结构
     * @return 字节数组
     */
    private static byte[] serializeBody(ESCustomFile mellerexFileEntity) {
        // The buffer begins at file offset 64, so every file offset is shifted down by 64 here.
        // Header fields fill the first 28 bytes in writeHeader's order, and index entries follow.
        // Each key and value is placed at the offset from its index entry, which updateFileHeader
        // must already have set.
        byte[] afterSignature = new byte[ESByteUtils.byte2Int(mellerexFileEntity.header.file_size) - 64];
        // version is held as an int, so it goes through int2Byte; the other header fields are
        // already byte arrays.
        System.arraycopy(ESByteUtils.int2Byte(mellerexFileEntity.header.version), 0, afterSignature, 0, 4);
        System.arraycopy(mellerexFileEntity.header.file_size, 0, afterSignature, 4, 4);
        System.arraycopy(mellerexFileEntity.header.header_size, 0, afterSignature, 8, 4);
        System.arraycopy(mellerexFileEntity.header.key_offset, 0, afterSignature, 12, 4);
        System.arraycopy(mellerexFileEntity.header.key_count, 0, afterSignature, 16, 4);
        System.arraycopy(mellerexFileEntity.header.value_offset, 0, afterSignature, 20, 4);
        System.arraycopy(mellerexFileEntity.header.value_count, 0, afterSignature, 24, 4);
        // Bounded by key_count rather than by the list sizes, so key_count must equal the sizes of
        // the index, key and value lists.
        for (int i = 0; i < ESByteUtils.byte2Int(mellerexFileEntity.header.key_count); i++) {
            ESCustomFileKeyIndex index = mellerexFileEntity.keyIndexTable.get(i);
            byte[] mellerexFileKeyIndexEntity = new byte[ESCustomFileKeyIndex.getKeyIndexSize()];
            System.arraycopy(index.key_offset, 0, mellerexFileKeyIndexEntity, 0, 4);
            System.arraycopy(index.key_length, 0, mellerexFileKeyIndexEntity, 4, 4);
            System.arraycopy(index.value_offset, 0, mellerexFileKeyIndexEntity, 8, 4);
            System.arraycopy(index.value_length, 0, mellerexFileKeyIndexEntity, 12, 4);
            // Index entries start at body offset 28, after the seven 4-byte fields from version to
            // value_count.
            System.arraycopy(mellerexFileKeyIndexEntity, 0, afterSignature,
                    28 + i * ESCustomFileKeyIndex.getKeyIndexSize(), ESCustomFileKeyIndex.getKeyIndexSize());

            System.arraycopy(mellerexFileEntity.keyTable.get(i), 0, afterSignature,
                    ESByteUtils.byte2Int(index.key_offset) - 64,
                    ESByteUtils.byte2Int(index.key_length));

            System.arraycopy(mellerexFileEntity.valueTable.get(i), 0, afterSignature,
                    ESByteUtils.byte2Int(index.value_offset) - 64,
                    ESByteUtils.byte2Int(index.value_length));
        }
        return afterSignature;
    }

}
