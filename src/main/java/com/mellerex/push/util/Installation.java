package com.mellerex.push.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The id of this installation: a random UUID written to the app's private file "INSTALLATION" on
 * first use and read back afterwards.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	public synchronized static String getUuid(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				FileInputStream in = new FileInputStream(installation);
				byte[] bytes = new byte[(int) installation.length()];
				int n = in.read(bytes);
				in.close();
				sID = new String(bytes, 0, Math.max(n, 0), "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
