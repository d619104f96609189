/*
 * Stores one network event as its timestamp, network type code and description text, and renders
 * them as a tab-separated line.
 */
package com.zenvilix.Task.neterr;

import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.device.DeviceInfo;

/**
 * 网络事件记录
 */
public final class EventRecord
{
	private long timestamp;
	private int netType;
	private String description;
	/**
	 * 构造函数
	 * @param timestamp 时间戳,单位ms
	 * @param netType 网络制式(@see NetType)
	 * @param event 事件
	 */
	public EventRecord(long timestamp,int netType,NetEvent event)
	{
		this.timestamp = timestamp;
		this.netType = netType;
		// The event is turned into text here, so only the string is kept and later changes to the
		// labels in describe do not affect this record.
		this.description = EventLog.describe(event);
	}
	
	/**
	 * 文本格式
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(JobUtil.formatTime(timestamp));
		builder.append("\t\t");
		builder.append(description);
		builder.append("\t\t");
		String netTypeName = DeviceInfo.getNetTypeName(netType);
		builder.append(netTypeName);
		return builder.toString();		
	}
		
}
