/*
 * Uncaught-exception handler that prints the stack trace to standard output and writes it through
 * FileLogger with a locale-formatted timestamp, then passes the exception to the handler that was
 * the default when this one was constructed.
 */
package com.mellerex.efilm.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
    private Thread.UncaughtExceptionHandler defaultHandler;        // 系统默认的UncaughtException处理类 
    private Context context;    
      
    public CrashHandler(Context ctx) { 
    	this.context = ctx;
        // Captured once here; uncaughtException forwards each exception to it after logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
    }  
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	StringWriter stackTrace = new StringWriter();
    	PrintWriter writer = new PrintWriter(stackTrace);
    	ex.printStackTrace(writer);
    	String stack = stackTrace.toString();
    	writer.close();

    	String timeStamp = Calendar.getInstance().getTime().toLocaleString(); 
    	
    	System.out.println(stack);
    	System.out.println("get:##"+ex.getMessage());

    	FileLogger.write("Efilm",timeStamp+"\n"+stack,"efilm/efilm_error");
    	
    	defaultHandler.uncaughtException(thread,ex);
    }  
}
