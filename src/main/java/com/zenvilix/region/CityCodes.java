/*
 * Static helpers that read the current job's task code and pause the calling thread, plus a static
 * initializer holding three index-aligned city arrays.
 */
package com.zenvilix.region;

public final class CityCodes {
	public static String getTaskCode(){
		String tc="";
		try{
			// Any exception along this field chain, such as a null current job, is swallowed, so
			// the empty string is returned.
			tc=com.zenvilix.Task.JobConfig.JobUtil.current.taskCode;
		}catch(Exception e){}
		return tc;
	}
    public static void pauseOneSecond(final int period) {
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            // An interrupt is caught and printed here, so the pause can end early without
            // rethrowing.
            e.printStackTrace();
        }
    }
    
    static {
        // Entries at the same index across the three arrays belong together; for example, index 0
        // pairs GZBSC with GZ and the first name.
        final String[] OMM_CITYS_TASKIDS = { "GZBSC", "SZBSC", "DGBSC", "FSBSC", "ZSBSC", "HZBSC", "ZJBSC", "MMBSC", "YJBSC", "JMBSC", "ZHBSC", "CZOMM", "HYOMM", "JYOMM", "MZOMM", "QYOMM", "SGOMM", "STOMM", "SWOMM", "YFOMM", "ZQOMM" };
        final String[] OMM_CITYS = { "GZ", "SZ", "DG", "FS", "ZS", "HZ", "ZJ", "MM", "YJ", "JM", "ZH", "CZ", "HY", "JY", "MZ", "QY", "SG", "ST", "SW", "YF", "ZQ" };
        final String[] OMM_CITYSNAME = { "广州", "深圳", "东莞", "佛山", "中山", "惠州", "湛江", "茂名", "阳江", "江门", "珠海", "潮州", "河源", "揭阳", "梅州", "清远", "韶关", "汕头", "汕尾", "云浮", "肇庆" };
    }
}
