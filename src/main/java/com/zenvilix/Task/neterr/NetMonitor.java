/*
 * Turns periodic signal samples into network events. evaluate checks connectivity, weak-signal
 * periods for each generation, switches among LTE, EVDO and CDMA within a time window, and
 * downgrades, and calls onRecord for each event it finds. onRecord stores the record and, if a
 * handler is set, posts its text. The state carried between calls to evaluate is cleared by reset.
 */
package com.zenvilix.Task.neterr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenvilix.Task.NetErrTask;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.Task.JobConfig.NetType;
import com.zenvilix.signal.SignalSample;

/**
 * 维护了一个事件记录,根据采样数据判断有无满足网络事件条件
 */
public class NetMonitor 
{
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param config 配置参数
	 */
	public NetMonitor(Context context,NetErrTask config)
	{
		this.context = context;
		this.config = config;
		this.handler = null;
		this.messageWhat = -1;
		this.events = new EventLog();
		reset();
	}
	
	/**
	 * 事件发生后的回调函数
	 * @param sTime 事件开始时间戳
	 * @param eTime 事件结束时间戳
	 * @param netType 网络制式(@see NetType)
	 * @param event 事件
	 */
	protected void onRecord(long sTime,long eTime,int netType,NetEvent event)
	{
		EventRecord obj = new EventRecord(eTime, netType, event);
		if (events != null)
		{
			events.records.add(obj);
		}
		if (handler != null)
		{
			// The message carries the record's text, with messageWhat as its what code.
			Message msg = handler.obtainMessage(messageWhat, obj.toString());
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 采样评估函数
	 * @param s 采样数据
	 */
	public final void evaluate(SignalSample s)
	{
		int netType;
		long now = System.currentTimeMillis();
		NetType t = DeviceInfo.getNetType(context);		

		if (lastNetType == null)
		{
			// On the first sample after reset the last type equals the current type, so no switch
			// or fallback can fire.
			lastNetType = t;
		}		

		//网络类型判断
		netType = -1;
		// The first case that applies sets netType: network 0 gives 0; networks 1 or 2 give 1 with
		// a valid 3G signal, or else 2 with a valid 2G signal; network 3 gives 2. A value of -1
		// means none of these applies.
		if (s.hasNetwork(0))
		{
			netType = 0;
		}
		if (s.hasNetwork(1) || s.hasNetwork(2))
		{
			if (SignalSample.isValid(s.signal3G) && netType < 0)
			{
				netType = 1;
			}
			if (SignalSample.isValid(s.signal2G) && netType < 0)
			{
				netType = 2;
			}
		}
		if (s.hasNetwork(3) && netType < 0)
		{
			netType = 2;				
		}
		
		if (netType < 0)
		{
			// NetworkNoConnection is recorded only on the change from connected to unconnected, so
			// a run of unconnected samples gives one event.
			if (connected)
			{
				onRecord(now, now, t.ordinal(),NetEvent.NetworkNoConnection);
			}
			connected = false;
		}
		else
		{
			connected = true;
		}
		
		//低信号
		if (s.hasSignal(0))
		{
			if (s.signal4G < config.rsrpThreshold)
			{
				// 0 means no weak period is open. With weakDur 10 and 3 s polling, a period
				// opened at 0 s records at 12 s, then the next weak sample opens a new one.
				if (weak4GStart == 0)
				{
					weak4GStart = now;
				}
				else if ( now - weak4GStart >= config.weakDur * 1000 )
				{
					onRecord(weak4GStart, now, t.ordinal(),NetEvent.weak4G);
					weak4GStart = 0;
				}
			} 
			else
			{
				weak4GStart = 0;
			}
		}
		// The 3G and 2G weak periods follow the same rule as 4G, each with its own threshold and
		// start time.
		if (s.hasSignal(1))
		{
			if (s.signal3G < config.rx3gThreshold)
			{
				if (weak3GStart == 0)
				{
					weak3GStart = now;
				}
				else if ( now - weak3GStart >= config.weakDur * 1000 )
				{
					onRecord(weak3GStart, now, t.ordinal(),NetEvent.weak3G);
					weak3GStart = 0;
				}
			} 
			else
			{
				weak3GStart = 0;
			}
		}
		if (s.hasSignal(2))
		{
			if (s.signal2G < config.rx2gThreshold)
			{
				if (weak2GStart == 0)
				{
					weak2GStart = now;
				}
				else if ( now - weak2GStart >= config.weakDur * 1000 )
				{
					onRecord(weak2GStart, now, t.ordinal(),NetEvent.weak2G);
					weak2GStart = 0;
				}
			} 
			else
			{
				weak2GStart = 0;
			}
		}
		
		//切换
		if ((t == NetType.eLTE || t == NetType.eEVDO || t == NetType.eCDMA) && (lastNetType == NetType.eLTE || lastNetType == NetType.eEVDO || lastNetType == NetType.eCDMA) && (t != lastNetType))
		{
			switchCount ++;
			if (switchStartTime == 0)
			{
				switchStartTime = now;
			}
		}
		if (switchStartTime != 0)
		{
			// After netSwitchDur minutes the window closes, recording only if switchCount reached
			// netSwitchCount.
			if (now - switchStartTime >= config.netSwitchDur * 60 * 1000)
			{
				if (switchCount >= config.netSwitchCount)
				{
					onRecord(switchStartTime, now, t.ordinal(),NetEvent.NetworkSwitch);
				}					
				switchCount = 0;
				switchStartTime = 0;
			}
		}
		
		//网络回退
		if (lastNetType == NetType.eLTE && t == NetType.eEVDO)
		{
			onRecord(now, now, t.ordinal(),NetEvent.Fallback4Gto3G);
		}	
		if (lastNetType == NetType.eLTE && t == NetType.eCDMA)
		{
			onRecord(now, now, t.ordinal(),NetEvent.Fallback4Gto2G);
		}	
		if (lastNetType == NetType.eEVDO && t == NetType.eCDMA)
		{
			onRecord(now, now, t.ordinal(),NetEvent.Fallback3Gto2G);
		}
		
		// An unknown type is not stored, so the sequence LTE, unknown, CDMA still records
		// Fallback4Gto2G.
		if (t != NetType.eUnknow) //上一个有效制式
		{
			lastNetType = t;
		}
	
	}	
	
	/**
	 * 复位
	 */
	public final void reset()
	{
		events.reset();
		switchStartTime = 0;
		switchCount = 0;
		lastNetType = null;
		// connected starts as true, so an unconnected first sample records NetworkNoConnection.
		connected = true;
	}
	
	private int messageWhat;
	private Handler handler;	
	protected Context context;	
	private boolean connected;
	private long switchStartTime;
	private int switchCount = 0;
    private long weak4GStart = 0l;
    private long weak3GStart = 0l;
    private long weak2GStart = 0L;
    private NetType lastNetType;    
    protected NetErrTask config;
    public EventLog events;    
}
