/*
 * Reads text from app resources: getChannel reads the META-INF/channel entry through the context's
 * class loader and passes it to readStream, which joins its lines, while readRawResource loads a
 * raw resource as UTF-8.
 */
package com.mellerex.efilm.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class ChannelUtil {

	/** 获取渠道号
	 * @param ctx
	 * @return
	 */
	public static String getChannel(Context ctx) {
		String ret = null;
		ClassLoader cl = ctx.getClassLoader();
		URL resource = cl.getResource("META-INF/channel");
		// Without the entry, the method returns null rather than an empty string.
		if (resource == null) {
			return ret;
		}
		InputStream in  = cl.getResourceAsStream("META-INF/channel");
		try {
			ret = readStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static String readRawResource(Context ctx, int id) {
		InputStream in = ctx.getResources().openRawResource(id);
		try {
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
			// Windows line endings become \n. On IOException the method falls through and returns
			// "".
			return new String(bytes, "utf8").replace("\r\n", "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 把流内容转成字符串
	 * 
	 * @param in
	 * @return
	 */
	public static String readStream(InputStream in) {
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		StringBuilder result = new StringBuilder();
		String temp;
		try {
			// readLine drops line breaks, so lines are joined with no separator; an IOException
			// keeps whatever was read so far.
			while ((temp = br.readLine()) != null) {
				result.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

}
