/*
 * Holds an in-memory custom file: a header, the key index entries, and the key and value byte
 * arrays those entries locate.
 */
package com.mellerex.easysafe.customfile.model;

import java.util.ArrayList;

public class ESCustomFile {

    public ESCustomFileHeader header = new ESCustomFileHeader();
    public ArrayList<ESCustomFileKeyIndex> keyIndexTable = new ArrayList<ESCustomFileKeyIndex>();
    public ArrayList<byte[]> keyTable = new ArrayList<byte[]>();
    public ArrayList<byte[]> valueTable = new ArrayList<byte[]>();

    public ESCustomFile() {
    }

}
