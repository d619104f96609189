/*
 * One HTTP download worker started by HttpDownloader. It opens its own GET on the owner's URL,
 * reads the body into a 1 KB buffer that is thrown away, and adds each read count to the owner's
 * shared stats. The volatile stopped flag, set through requestStop from the cancel path, ends the
 * read loop. The volatile finished flag, set once run exits on any path, is what HttpDownloader
 * polls while waiting.
 */
package com.zenvilix.Task.download2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载线程
 *
 */
final class DownloadThread extends Thread {
	
	/**
	 * startPos 开始位置 
	 */
	private int rangeStart;	
		
	/**
	 * endPos 结束位置
	 */
    private int rangeEnd;
    
    /**
     * 结束标志
     */
    private volatile boolean finished = false;
    
    /**
     * 外部停止标志
     */
    private volatile boolean stopped = false;
    
	/**
	 * 外部HTTP下载模块
	 */
	private HttpDownloader owner;
    
	/**
	 * 构造下载线程
	 * @param hd 外部HTTP下载模块
	 * @param threadIdx 下载线程编号
	 */
    public DownloadThread(HttpDownloader hd, int threadIdx) {

    	this.finished = false;
    	
        this.owner = hd;
        
        this.rangeStart = 0;
           
        //下载结束位置
        this.rangeEnd = hd.contentLength;
    }
    
    /**
     * 停止线程
     */
    public void requestStop() {
    	stopped = true;
    }
        
    /**
     * 是否结束
     * @return
     */
    public boolean isFinished() {
    	return finished;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        InputStream inStream = null;
        try {
        	
            HttpURLConnection conn = (HttpURLConnection) owner.url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(owner.config.readTimeout);
              
            // 设置范围，对应Http请求字段Range
            conn.setRequestProperty("Range", "bytes=" + 0 + "-" + rangeEnd);
            inStream = conn.getInputStream();
            
            byte[] buffer = new byte[1024];
            int count = 0;
            
            // 读取大数据块
            while ((count = inStream.read(buffer)) != -1 && !stopped) {
            	owner.stats.addBytes(count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            owner.stats.hasSucceeded = false;
            
        } finally {
        	
        	if (inStream != null) {
            	try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
            }
        }
        
        // 退出
        this.finished = true; 
    }
}
