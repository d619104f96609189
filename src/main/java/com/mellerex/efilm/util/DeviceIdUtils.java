/*
 * Reads two bundled text resources. The raw "update" notes are decoded as UTF-8 with CRLF turned
 * into LF. The optional META-INF/channel file is read through the class loader, with its lines
 * joined together without separators.
 */
package com.mellerex.efilm.util;

import android.content.Context;

import com.mellerex.efilm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class DeviceIdUtils
{
	/**
	 * * 读取更新说明文本
	 */
	public static String readUpdateText(Context context)
	{

		InputStream in = context.getResources().openRawResource(R.raw.update);
		try
		{
			// Uses one read() call into a buffer sized by available(). An IOException makes the
			// method return "".
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			return new String(buffer, "utf8").replace("\r\n", "\n");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取一个输入流的内容
	 */
	private static String readStream(InputStream in)
	{
		InputStreamReader ir = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(ir);

		StringBuilder sb = new StringBuilder();
		try
		{
			String tmp = null;
			// readLine strips line terminators, so "a\nb" becomes "ab". The finally block closes
			// the reader, which also closes the wrapped stream.
			while ((tmp = br.readLine()) != null)
			{
				sb.append(tmp);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				br.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Returns null when META-INF/channel is absent; otherwise it returns the joined content, which
	 * may be empty.
	 */
	public static String readChannelName(Context context)
	{
		String name = null;
		ClassLoader classLoader = context.getClassLoader();
		// 先判断文件是否存在
		if (classLoader.getResource("META-INF/channel") == null)
			return null;
		// 存在时,读取文件中的内容
		name = readStream(classLoader.getResourceAsStream("META-INF/channel"));

		return name;
	}

}
