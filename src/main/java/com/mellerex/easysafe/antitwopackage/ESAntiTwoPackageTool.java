/*
 * Computes fingerprints of the installed app (an MD5 of the package file, the stored CRC of
 * classes.dex and the first signature) and compares each with an earlier value from the caller. A
 * null or empty earlier value returns false at once, and errors inside the fingerprint methods
 * leave an empty string.
 */
package com.mellerex.easysafe.antitwopackage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellerex.easysafe.engine.antitwopackage.ESAntiTwoPackageInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ESAntiTwoPackageTool implements ESAntiTwoPackageInterface {
	private Context mContext;

	public ESAntiTwoPackageTool(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public String getApkMd5() {
		String result = "";
		String apkPath = mContext.getPackageResourcePath();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			FileInputStream fis = new FileInputStream(new File(apkPath));
			int length = -1;
			
			while ((length = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, length);
			}
			// A positive BigInteger prints hex without leading zeros, so a digest starting with
			// 0x0f gives fewer than 32 characters, and earlier values must come from this same
			// method to compare equal.
			result = new BigInteger(1, digest.digest()).toString(16);
			fis.close();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public String getDexCrc() {
		String result = "";
		try {
			String apkPath = mContext.getPackageCodePath();
			ZipFile zipFile = new ZipFile(apkPath);
			ZipEntry entry = zipFile.getEntry("classes.dex");
			zipFile.close();
			long dexCrc = entry.getCrc();
			
			// Appending to "" writes the long in decimal; if there is no classes.dex entry, the
			// null entry throws and the catch leaves the result empty.
			result += dexCrc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getSign() {
		PackageManager pm = mContext.getPackageManager();
		// Scans every installed package for this app's name and returns its first signature as a
		// char string, or "" if none matches.
		List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo info : list) {
			if (info.packageName.equals(mContext.getPackageName())) {
				return info.signatures[0].toCharsString();
			}
		}
		return "";
	}

	@Override
	public boolean isApkChange(String beforeApkMd5) {
		if (beforeApkMd5 == null || "".equals(beforeApkMd5)) {
			return false;
		}
		String nowApkMd5 = getApkMd5();
		// Returns true when the current MD5 equals the earlier one; the dex and signature checks
		// below compare the same way.
		return nowApkMd5.equals(beforeApkMd5);
	}

	@Override
	public boolean isDexChange(String beforeDexCrc) {
		if (beforeDexCrc == null || "".equals(beforeDexCrc)) {
			return false;
		}
		String nowDexCrc = getDexCrc();
		return nowDexCrc.equals(beforeDexCrc);
	}

	@Override
	public boolean isSignChange(String beforeSign) {
		if (beforeSign == null || "".equals(beforeSign)) {
			return false;
		}
		String nowSign = getSign();
		return nowSign.equals(beforeSign);
	}

}
