/*
 * Converts the key index table, one fixed-size entry per stored key, between raw bytes and
 * ESCustomFileKeyIndex objects. Each entry holds key offset, key length, value offset and value
 * length as 4-byte fields, in the same order for reading and writing.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.model.ESCustomFileHeader;
import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;
import com.mellerex.easysafe.customfile.utils.ESByteUtils;
import com.mellerex.easysafe.customfile.utils.ESIOUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * 操作键索引列表的具体实现类
 */

class MellerexKeyIndexTableBizImpl implements MellerexKeyIndexTableBiz {



	@Override
    public ArrayList<ESCustomFileKeyIndex> parseMellerexKeyIndexTable(byte[] bytes, int length) {
        ArrayList<ESCustomFileKeyIndex> mellerexFileKeyIndexEntities = new ArrayList<>();
        if (bytes != null) {
            byte[] bytes1 = new byte[ESCustomFileKeyIndex.getKeyIndexSize()];
            for (int i = 0; i < length; i++) {
                System.arraycopy(bytes, ESCustomFileHeader.getHeaderSize() + ESCustomFileKeyIndex.getKeyIndexSize() * i, bytes1, 0, ESCustomFileKeyIndex.getKeyIndexSize());
                mellerexFileKeyIndexEntities.add(parseKeyIndex(bytes1));
            }
        }
        return mellerexFileKeyIndexEntities;
    }

	@Override
    public void writeMellerexKeyIndexTable(ArrayList<ESCustomFileKeyIndex> mellerexFileKeyIndexEntityList, File newFile) {
        FileOutputStream fileOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // Append mode adds the entries after whatever the header writer left. If this ran
            // first, writeHeader's truncation would erase them.
            fileOutputStream = new FileOutputStream(newFile.getAbsolutePath(), true);
            dataOutputStream = new DataOutputStream(new BufferedOutputStream(fileOutputStream));
            for (ESCustomFileKeyIndex mellerexFileKeyIndexEntity : mellerexFileKeyIndexEntityList) {
                writeKeyIndex(dataOutputStream, mellerexFileKeyIndexEntity);
            }
            dataOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchecked, which stops MellerexFileBizImpl.write before the key and value
            // tables are written.
            throw new RuntimeException(e);
        } finally {
            ESIOUtils.closeSteam(dataOutputStream, fileOutputStream);
        }
    }

    private static ESCustomFileKeyIndex parseKeyIndex(byte[] bytes) {
        ESCustomFileKeyIndex mellerexFileKeyIndexEntity = new ESCustomFileKeyIndex();
        mellerexFileKeyIndexEntity.key_offset = ESByteUtils.copyBytes(bytes, 0, 4);
        mellerexFileKeyIndexEntity.key_length = ESByteUtils.copyBytes(bytes, 4, 4);
        mellerexFileKeyIndexEntity.value_offset = ESByteUtils.copyBytes(bytes, 8, 4);
        mellerexFileKeyIndexEntity.value_length = ESByteUtils.copyBytes(bytes, 12, 4);
        return mellerexFileKeyIndexEntity;
    }

    /**
     * Field order must match parseKeyIndex and the layout serializeBody hashes, or the signature
     * check fails when the file is read.
     */
    private void writeKeyIndex(DataOutputStream dataOutputStream, ESCustomFileKeyIndex mellerexFileKeyIndexEntity) throws IOException {
        dataOutputStream.write(mellerexFileKeyIndexEntity.key_offset);
        dataOutputStream.write(mellerexFileKeyIndexEntity.key_length);
        dataOutputStream.write(mellerexFileKeyIndexEntity.value_offset);
        dataOutputStream.write(mellerexFileKeyIndexEntity.value_length);
    }
}
