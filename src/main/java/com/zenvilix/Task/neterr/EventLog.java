/*
 * Holds the event records gathered while monitoring and maps each NetEvent to the text that an
 * EventRecord stores.
 */
package com.zenvilix.Task.neterr;

import com.zenvilix.Task.AbsTaskResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络事件记录
 */
public final class EventLog extends AbsTaskResult 
{
	public List records;
	public EventLog()
	{
		records = new ArrayList();
	}
	
	@Override
	public void reset()
	{
		super.reset();
		records.clear();
	}
	
	public static String describe(NetEvent event)
	{
		// A null event yields "Unknow". The three weak-signal events get short labels, and every
		// other event uses its enum name.
		String description = "Unknow";
		if (event != null)
		{
			switch (event)
			{
			case weak2G:
				description = "2Gweak";
				break;
			case weak3G:
				description = "3Gweak";
				break;
			case weak4G:
				description = "4Gweak";
				break;
			default:
				description = event.name();
				break;
			}
		}
		return description;
	}
	
}
