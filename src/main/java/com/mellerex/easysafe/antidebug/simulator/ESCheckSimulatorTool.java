/*
 * Judges whether the device looks like an emulator by gathering six signals (CPU info, kernel
 * version, battery temperature and voltage, a native file check and GPS presence), counting each
 * hit, logging a summary, and returning true on any hit.
 */
package com.mellerex.easysafe.antidebug.simulator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 
 * @ClassName: ESCheckSimulatorTool 
 * @Description: 综合判断类，实现类调用native库的内部方法
 */
public class ESCheckSimulatorTool {

	/**
	 * 任一特征命中即判定为模拟器
	 */
	public static boolean isSimulatorTool(Context context) {
		String cpuInfo = CheckSimulatorTool.getCpuInfo();
		String kernelVersion = CheckSimulatorLib.getKernelVersion();
		String batteryTemp = CheckSimulatorTool.getBatteryTemp(context);
		String batteryVolt = CheckSimulatorTool.getBatteryVolt(context);
		// All probes run before any scoring, so every native and system call happens even when the
		// CPU text already matches.
		int antiFile = CheckSimulatorLib.checkAntiFile();
		boolean isGPS = CheckSimulatorTool.hasGPSDevice(context);
		
		int count = 0;
        StringBuilder builder = new StringBuilder();                                                                           
        builder.append("特征一：").append(cpuInfo).append("\n");
        // Matches are case-sensitive substrings, so any CPU text containing "AMD" anywhere scores
        // a hit.
        if (cpuInfo.contains("Genuine Intel(R)") || cpuInfo.contains("Intel(R) Core(TM)")
                || cpuInfo.contains("Intel(R) Pentium(R)") || cpuInfo.contains("Intel(R) Xeon(R)")
                || cpuInfo.contains("AMD")) {
            count++;
        }
		
		builder.append("特征二：").append(kernelVersion).append("\n");
		if (kernelVersion.contains("qemu+") || kernelVersion.contains("tencent") 
				|| kernelVersion.contains("virtualbox")) {
			count++;
		}
		
		builder.append("特征四：无电池温度").append("\n");
		if (TextUtils.isEmpty(batteryTemp)) {
			count++;
		}
        
		builder.append("特征五：无电池电压").append("\n");
		if (TextUtils.isEmpty(batteryVolt)) {
			count++;
		}
		
		builder.append("特征六：模拟器特征文件").append("\n");
		if (antiFile > 0) count++;
        
		builder.append("特征七：无gps").append("\n");
		if (!isGPS) count++;
		
		Log.e("jdoe",builder.toString());
		// The count only separates zero from nonzero, so one hit, for example no GPS alone,
		// already gives true.
		if (count <= 0) {
			return false;
		}else {
			return true;
		}
    }
}
