package com.mellerex.upgrade;

public interface ProgressListener{
	/**
	 * 
	 * @param percent 已完成的百分比
	 * @param secondes 已下载的字节数
	 * @param totalBytes 总字节数
	 * @return	true:停止下载， false:继续下载
	 */
	public boolean onProgress( int percent, int secondes, int totalBytes );
}
