/*
 * Entry point for storing and looking up key/value entries in the custom file format. insert
 * builds an ESCustomFile from ESCustomFileObject entries. It has MellerexFileBiz fill in the
 * header, then write the file, replacing any earlier file at that path. listKey and query read a
 * file or stream back through the same MellerexFileBiz and match keys by their redacted bytes,
 * which are produced with a digest of FILE_IDENTIFY. Bad input and read failures mostly turn into
 * 0, an empty list or null rather than exceptions.
 */
package com.mellerex.easysafe.customfile.controller;

import com.mellerex.easysafe.customfile.algorithm.AESCrypt;
import com.mellerex.easysafe.customfile.algorithm.SHA384Crypt;
import com.mellerex.easysafe.customfile.config.ESCustomFileConfig;
import com.mellerex.easysafe.customfile.model.ESCustomFile;
import com.mellerex.easysafe.customfile.model.ESCustomFileKeyIndex;
import com.mellerex.easysafe.customfile.model.ESCustomFileObject;
import com.mellerex.easysafe.customfile.utils.ESByteUtils;
import com.mellerex.easysafe.customfile.utils.ESTextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文件操作的总控制类
 */

public class ESFileManager {
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * constructed manager.
	 */
	private static volatile ESFileManager instance;
	private MellerexFileBiz fileBiz;

	private ESFileManager() {
		this.fileBiz = new MellerexFileBizImpl();
	}


	/**
	 * The outer check skips locking once the instance exists; the inner check under the lock stops
	 * two racing threads from each building one.
	 */
	public static ESFileManager getInstance() {
		if (instance == null) {
			synchronized (ESFileManager.class) {
				if (instance == null) {
					instance = new ESFileManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the number of entries written. It returns 0 when the list is null or empty, when
	 * targetPath is empty, when any element reports empty for saving, or when the old file could
	 * not be deleted and recreated. The file is rebuilt from this list alone, so entries from an
	 * earlier insert are lost unless passed again.
	 */
	public int insert(List<ESCustomFileObject> objects, String targetPath) throws IOException, NoSuchAlgorithmException {
		int ret = 0;
		if (objects == null || objects.isEmpty() || anyEmpty(true, objects, targetPath)) {
			return 0;
		}
		String fileName = withExtension(targetPath);
		if (resetFile(fileName)) {
			saveObjects(objects, fileName);
			ret = objects.size();
		}
		return ret;
	}

	/**
	 * A stream that fails to read or whose bytes fail validation gives an empty list. A decryption
	 * error stops the loop, leaving only the keys decrypted before it.
	 */
	public List<String> listKey(InputStream inputStream) {
		List<String> list = new ArrayList<>();
		try {
			ESCustomFile mellerexFileEntity = fileBiz.read(inputStream);
			if (mellerexFileEntity != null) {
				for (byte[] bytes : mellerexFileEntity.keyTable) {
					// Uses the same digest that saveObjects passes to getKeyRedaction, after
					// turning the stored bytes into a String in the platform default charset.
					String s = AESCrypt.decrypt(sha384(ESCustomFileConfig.FILE_IDENTIFY.getBytes()), new String(bytes));
					list.add(s);
				}
			}
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<String> listKey(String fileName) {
		List<String> list = new ArrayList<>();
		try {
			if (!anyEmpty(false, fileName)) {
				ESCustomFile fileEntity = readFile(withExtension(fileName));
				if (fileEntity != null) {
					for (byte[] bytes : fileEntity.keyTable) {
						String s = AESCrypt.decrypt(sha384(ESCustomFileConfig.FILE_IDENTIFY.getBytes()), new String(bytes));
						list.add(s);
					}
				}
			}
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null when the query is empty for lookup, when the stream cannot be read, or when no
	 * stored key matches.
	 */
	public String query(ESCustomFileObject query, InputStream inputStream) {
		String ret = null;
		try {
			if (anyEmpty(false, query)) {
				return null;
			}
			ESCustomFile fileEntity = fileBiz.read(inputStream);
			if (fileEntity == null) {
				return null;
			}
			// The query key is redacted with the same digest used in saveObjects, and the file is
			// searched for identical bytes.
			int index = indexOfKey(query.getKeyRedaction(sha384(ESCustomFileConfig.FILE_IDENTIFY.getBytes())), fileEntity);
			if (index == -1) {
				return null;
			}
			// Key and value tables share positions, so the index found in keyTable picks the
			// matching stored value, which the query object then turns back into clear text.
			query.setValueRedaction(fileEntity.valueTable.get(index));
			ret = query.getValueClearText();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public String query(ESCustomFileObject query, String fileName) {
		String ret = null;
		try {
			if (anyEmpty(false, query, fileName)) {
				return null;
			}
			ESCustomFile fileEntity = readFile(withExtension(fileName));
			if (fileEntity == null) {
				return null;
			}
			int index = indexOfKey(query.getKeyRedaction(sha384(ESCustomFileConfig.FILE_IDENTIFY.getBytes())), fileEntity);
			if (index == -1) {
				return null;
			}
			query.setValueRedaction(fileEntity.valueTable.get(index));
			ret = query.getValueClearText();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Linear scan returning the first position whose bytes equal key, or -1. If the same key was
	 * inserted twice, the earlier entry wins.
	 */
	private int indexOfKey(byte[] key, ESCustomFile fileEntity) {
		int ret = -1;

		for (int i = 0; i < fileEntity.keyTable.size(); i++) {
			if (ESByteUtils.equal(key, fileEntity.keyTable.get(i))) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	/**
	 * Appends the extension only when it is missing, so "vault" becomes "vault.es" and "vault.es"
	 * is unchanged. The test is case-sensitive, so "vault.ES" becomes "vault.ES.es".
	 */
	private String withExtension(String fileName) {
		StringBuilder name = new StringBuilder(fileName);
		if (!fileName.endsWith(ESCustomFileConfig.DOT + ESCustomFileConfig.FILE_EXTENSION)) {
			name.append(ESCustomFileConfig.DOT).append(ESCustomFileConfig.FILE_EXTENSION);
		}

		return name.toString();
	}

	/**
	 * True only when the file ends up freshly created. If an existing file cannot be deleted,
	 * nothing is created and insert writes nothing.
	 */
	private boolean resetFile(String fileName) throws IOException {
		boolean flag = false;
		File file = new File(fileName);

		if (!file.exists() || file.delete()) {
			flag = file.createNewFile();
		}

		return flag;
	}


	/**
	 * Builds the three tables in list order, so position i in each describes the same object.
	 * updateFileHeader recomputes every index field and must run before write, because the offsets
	 * depend on the finished tables.
	 */
	private void saveObjects(List<ESCustomFileObject> objects, String fileName) throws NoSuchAlgorithmException {
		ESCustomFile mellerexFileEntity = new ESCustomFile();
		for (ESCustomFileObject object : objects) {
			byte[] key = object.getKeyRedaction(sha384(ESCustomFileConfig.FILE_IDENTIFY.getBytes()));
			mellerexFileEntity.keyTable.add(key);

			mellerexFileEntity.valueTable.add(object.getValueRedaction());

			ESCustomFileKeyIndex mellerexFileKeyIndexEntity = new ESCustomFileKeyIndex();
			mellerexFileKeyIndexEntity.key_length = ESByteUtils.int2Byte(object.getKeyRedaction(sha384(ESCustomFileConfig.FILE_IDENTIFY.getBytes())).length);
			mellerexFileKeyIndexEntity.value_length = ESByteUtils.int2Byte(object.getValueRedaction().length);
			mellerexFileEntity.keyIndexTable.add(mellerexFileKeyIndexEntity);
		}
		fileBiz.updateFileHeader(mellerexFileEntity);
		fileBiz.write(mellerexFileEntity, new File(fileName));
	}

	private ESCustomFile readFile(String fileName) {
		File file = new File(fileName);
		return file.exists() ? fileBiz.read(file) : null;
	}

	private boolean isObjectEmpty(ESCustomFileObject testObject, boolean isSave) {
		return testObject.isEmpty(isSave);
	}

	/**
	 * True as soon as an argument is null, an empty String, an ESCustomFileObject empty for the
	 * given mode, or a List holding such an object. Null or other list elements are not checked,
	 * and an empty list passes.
	 */
	private boolean anyEmpty(boolean isSave, Object... objects) {
		for (Object object : objects) {
			if (object == null) {
				return true;
			}
			if (object instanceof List) {
				List list = (List) object;
				for (Object o : list) {
					if (o instanceof ESCustomFileObject && isObjectEmpty((ESCustomFileObject) o, isSave)) {
						return true;
					}
				}
			}

			if (object instanceof ESCustomFileObject) {
				if (isObjectEmpty((ESCustomFileObject) object, isSave)) {
					return true;
				}
			} else if (object instanceof String) {
				if (ESTextUtils.isEmpty((String) object)) {
					return true;
				}
			}
		}

		return false;
	}

	private byte[] sha384(byte[] content) throws NoSuchAlgorithmException {
		return SHA384Crypt.encrypt(content);
	}


}
