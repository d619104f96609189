/*
 * Adapts the custom-file interface to the shared ESFileManager instance and holds no state of its
 * own. The list methods return its listKey result for either a stream or a path. The query methods
 * bundle key, type and path into an ESCustomFileObject before passing it on with the source.
 */
package com.mellerex.easysafe.customfileoperate;

import com.mellerex.easysafe.customfile.controller.ESFileManager;
import com.mellerex.easysafe.customfile.model.ESCustomFileObject;
import com.mellerex.easysafe.engine.customfileoperate.ESCustomFileInterface;

import java.io.InputStream;
import java.util.List;

public class ESCustomFileTool implements ESCustomFileInterface{

	public static String getVersion(){
		return "1.0.0";
	}

	@Override
	public List<String> list(InputStream inputStream) {
		return ESFileManager.getInstance().listKey(inputStream);
	}

	@Override
	public List<String> list(String filePath) {
		return ESFileManager.getInstance().listKey(filePath);
	}

	
	@Override
	public String query(String key, int type, String path, InputStream inputStream) {
		// Each query builds a fresh ESCustomFileObject, so no object is kept between calls.
		return ESFileManager.getInstance().query(
				new ESCustomFileObject(key, type, path), inputStream);
	}

	@Override
	public String query(String key, int type, String path, String filePath) {
		return ESFileManager.getInstance().query(
				new ESCustomFileObject(key, type, path), filePath);
	}


}
