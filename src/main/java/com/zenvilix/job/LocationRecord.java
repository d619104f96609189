/*
 * Holds one spatial collection record. The constructor snapshots task and device details once,
 * newRecordId and markEnd stamp the start and end of a scan, and the refresh methods re-read radio
 * states. toJsonArray then flattens every field into a positional array. Call newRecordId before
 * toJsonArray, since recordId stays null and startTime stays zero until then.
 */
package com.zenvilix.job;

import android.content.Context;

import org.json.JSONArray;

import com.zenvilix.Task.TaskCommon.TaskInfo;
import com.zenvilix.Task.TaskCommon.TaskUtil;
import com.zenvilix.device.DeviceInfo;

/**
 * 
 * 该类为空间采集数据模型类，包含了采集记录的所有数据
 *
 */
public final class LocationRecord { 
	
	/**
	 * 每次采集信息的唯一ID号
	 */
	private String recordId = null;
	
	/**
	 * 本设备唯一码
	 */
	private String deviceId = "-1";
	
	/**
	 * 每次任务扫描开始时间
	 */
	private long startTime;
	
	/**
	 * 每次任务扫描结束时间
	 */
	private long endTime;
	
	/**
	 * 执行的任务ID
	 */
	private String taskId;
	
	/**
	 * 本次采集任务的名称
	 */
	private String taskName;
	
	/**
	 * 网络运营商
	 */
	private String networkOperator;
	
	/**
	 * 保留字段
	 */
	private String extra = "";
	
	/**
	 * 机型cpu
	 */
	private String cpuAbi;
	
	/**
	 * 手机品牌
	 */
	private String buildBrand;
	
	/**
	 * 手机型号
	 */
	private String buildModel;
	
	/**
	 * 系统内核版本
	 */
	private String osVersion;
	
	/**
	 * 机型软件版本
	 */
	private String buildDisplay;
	
	/**
	 * MAC地址
	 */
	private String macAddress;
	
	/**
	 * WIFI开启状态
	 */
	private int wifiState;
	
	/**
	 * GPS开启状态
	 */
	private int gpsState;
	
	/**
	 * 记录ID前缀
	 */
	private String sessionPrefix;
	
	/**
	 * 用于获取设备相关信息
	 */
	private Context context;
	
	/**
	 * 任务指示器
	 */
	public TaskInfo taskInfo;
	
	/**
	 * 任务来源
	 */
	private String source = "";
	
	/**
	 * 信号值
	 */
	private String signalValue = "-99";
	
	/**
	 * Each device value is read once here. Only wifiState and gpsState can change later, through
	 * the refresh methods; every other field keeps this snapshot.
	 */
	public LocationRecord(Context context, TaskInfo taskInfo, String source) {
		this.context = context;
		this.taskInfo = taskInfo;
		// The task ID is stored as text so it matches the all-string array built by toJsonArray.
		this.taskId = String.valueOf(TaskUtil.getTaskId(taskInfo));
		this.deviceId = String.valueOf(DeviceInfo.getDeviceId(context));
		this.taskName = TaskUtil.taskName;
		this.networkOperator = DeviceInfo.getNetworkOperator(context);
		this.sessionPrefix = DeviceInfo.getSessionPrefix(context);
		this.cpuAbi = DeviceInfo.getCpuAbi();
		this.buildBrand = DeviceInfo.getBuildBrand();
		this.buildModel = DeviceInfo.getBuildModel();
		this.osVersion = System.getProperty("os.version"); 
		this.buildDisplay = DeviceInfo.getBuildDisplay();
		this.macAddress = DeviceInfo.getMacAddress(context);
		this.wifiState = DeviceInfo.getWifiState(context);
		this.source = source;
		this.signalValue = "-99";
	}
	
	/**
	 * 产生新的记录ID,写入开始时间戳
	 * @return
	 */
	public String newRecordId() {
		startTime = System.currentTimeMillis();
		// Joins the prefix and start time, e.g. prefix "abc" at 1700 ms gives "abc_1700", so two
		// calls in the same millisecond yield the same ID.
		recordId = sessionPrefix + "_" + startTime;
		return recordId;
	}
	
	/**
	 * 标记结束,写入结束时间戳
	 */
	public void markEnd() {
		endTime = System.currentTimeMillis();
	}
	
	/**
	 * 更新WIFI状态
	 */
	public void refreshWifiState() {
		try {
			// A failure is only printed, and the previous wifiState is kept.
			wifiState = DeviceInfo.getWifiState(context.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新GPS状态
	 */
	public void refreshGpsState() {
		try {
			gpsState = DeviceInfo.getWifiState(context.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 转到Json数组
	 * @return
	 */
	public JSONArray toJsonArray() {
		// Values carry no keys, so meaning rests on position: index 0 is recordId and index 18 is
		// gpsState. Inserting or reordering a put shifts every later index.
		JSONArray dataArray = new JSONArray();
		dataArray.put(recordId);
		dataArray.put(taskId);
		dataArray.put(deviceId);
		dataArray.put(String.valueOf(startTime));
		// Numbers are written as strings; endTime stays "0" until markEnd is called.
		dataArray.put(String.valueOf(endTime));
		dataArray.put(taskName);
		dataArray.put(networkOperator);
		dataArray.put(extra);
		dataArray.put(sessionPrefix);
		dataArray.put(cpuAbi);
		dataArray.put(buildBrand);
		dataArray.put(buildModel);
		dataArray.put(osVersion);
		dataArray.put(buildDisplay);
		dataArray.put(macAddress);
		dataArray.put(source);
		dataArray.put(String.valueOf(signalValue));
		dataArray.put(String.valueOf(wifiState));
		dataArray.put(String.valueOf(gpsState));
		return dataArray;
	}
}
