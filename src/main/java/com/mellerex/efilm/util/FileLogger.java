package com.mellerex.efilm.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends a log entry to a text file under external storage (name may hold a sub-folder, e.g.
 * "efilm/efilm_error"); a failure to write is only logged.
 */
public class FileLogger {

	public static synchronized void write(String tag, String text, String fileName) {
		Writer out = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			out.write(tag + " " + text + "\n");
		} catch (Exception e) {
			Log.w(tag, "log file " + fileName + ": " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
