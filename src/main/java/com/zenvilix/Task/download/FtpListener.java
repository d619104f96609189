package com.zenvilix.Task.download;

/**
 * 文件传输监听器: Ftp上传事件
 */
final class FtpListener implements b.a.a.h {

	/**
	 * 外部Ftp上传模块
	 */
	private FtpUploader owner;	
	
	FtpListener(FtpUploader ftp) {
		this.owner = ftp;
	}
	
	// 传输结束
	@Override
	public final void a() {
		// Ends the run without changing hasSucceeded or state.
		owner.endTime = System.currentTimeMillis();
		owner.finished = true;
	}

	// 上传进度
	@Override
	public final void a(int bytes) {
		
		 owner.stats.addBytes(bytes);
	}

	// 上传成功
	@Override
	public void b() {
		
		owner.endTime = System.currentTimeMillis();
		owner.finished = true;
		
		owner.stats.hasSucceeded = true;
		
		owner.stats.state = 1;
	}

	// 上传文件传输失败
	@Override
	public void c() {
		owner.endTime = System.currentTimeMillis();
		owner.stats.hasSucceeded = false;
		owner.stats.state = 0;
		owner.finished = true;
	}

	// 开始上传
	@Override
	public void d() {		
		// Schedules only once per run, because a TimerTask cannot be scheduled twice; runTest
		// resets startTime to 0 before each run.
		if (owner.startTime == 0) {
			 owner.startTime = System.currentTimeMillis();
			 owner.timer.schedule(owner.progressTask, owner.config.delayMs);	 
			 // Sampling starts at once and repeats every interval ms (1000).
			 owner.timer.schedule(owner.speedTask, 0, owner.interval);
		}		
	}
}
