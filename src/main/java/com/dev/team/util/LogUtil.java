/*
 * Logging front end over android.util.Log. Every call does nothing unless DEBUG is set. When
 * FILE_LOG is also set, each entry is appended to a text file under FILE_PATH, with one file per
 * level per block of hours. fileLog is synchronized. Entries that arrive while isLogging is set
 * are queued in waitLogList, and each finished write drains that queue.
 */
package com.dev.team.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/*
 * 로그 유틸
 */
public class LogUtil {

	/**
	 * Both flags default to false, so out of the box no message reaches logcat or a file.
	 */
	public static boolean DEBUG = false;
	public static boolean FILE_LOG = false;
	public static String FILE_PATH = "/sdcard/WaterAlarm/";
	/**
	 * Divides the hour to group files, so 1 gives one file per hour, and with 6 the hour 14 goes
	 * into block 2. A value of 0 would throw ArithmeticException.
	 */
	public static int LOG_CYCLE_HOUR = 1;
	public static int BUFFER_SIZE = 1024;
	private final static String TAG = LogUtil.class.getName();
	
	/**
	 * Queue of entries that are waiting, written oldest first by writeWaitLog.
	 */
	public static ArrayList<LogObject> waitLogList = new ArrayList<LogObject>();

	public static boolean isLogging = false;
	
	public static void w(String message) {
		w(TAG, message);
	}
	
	public static void w(String tag, String message) {
		if (DEBUG) {
			Log.w(tag, message);
			if (FILE_LOG) {
				fileLog("W", tag, message, null);
			}
		}
	}
	
	/**
	 * Prints only the stack trace to standard error, with no tag and no file entry.
	 */
	public static void e(Throwable throwable) {
		if (DEBUG) {
			throwable.printStackTrace();
		}
	}
	
	public static void e(String message) {
		e(TAG, message, null);
	}
	
	public static void e(String message, Throwable throwable) {
		e(TAG, message, throwable);
	}
	
	public static void e(String tag, String message, Throwable throwable) {
		if (DEBUG) {
			if (throwable == null) {
				Log.e(tag, message);
			} else {
				// Adds the throwable and its cause to the message in brackets, in the form
				// "message[error,cause=...]".
				Log.e(tag, String.format("%s[%s,cause=%s]", message, throwable.toString(), throwable.getCause()));
			}
			if(FILE_LOG){
				fileLog("E", tag, message, throwable);
			}
		}
	}
	
	public static void d(String message) {
        d(TAG, message);
    }

    /**
     * Each element goes out as its own debug line through toString, so a null element throws
     * NullPointerException.
     */
    public static void d(Collection<?> c) {
        for (Object obj : c)
        	d(obj.toString());
    }

    public static void d(Iterable<?> it) {
        for (Object obj : it)
        	d(obj.toString());
    }
	
	public static void d(String tag, String message) {
		if (DEBUG) {
			Log.d(tag, message);
			if (FILE_LOG) {
				fileLog("D", tag, message, null);
			}
		}
	}

	public static void i(String message) {
		i(TAG, message);
	}
	
	public static void i(String tag, String message) {
		if (DEBUG) {
			Log.i(tag, message);
			if (FILE_LOG) {
				fileLog("I", tag, message, null);
			}
		}
	}
		
	/**
	 * FileLog 기록  
	 * @param level
	 * @param tag
	 * @param message
	 * @param throwable
	 */
	public static synchronized void fileLog(String level, String tag, String message, Throwable throwable){
		// Other threads wait for the lock. While a write is in progress, a further call is queued
		// instead of opening the file a second time.
		if(isLogging){
			if(waitLogList == null)
				waitLogList = new ArrayList<LogObject>();
			// The timestamp for a queued entry is taken when it is finally written, not when it
			// was queued.
			waitLogList.add(new LogObject(level, tag, message, throwable));
			Log.e("LogUtil", "isLogging == true,  waitLogList.add");
			return;
		}else{
			isLogging = true;
		}
		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int mil = calendar.get(Calendar.MILLISECOND);
		
		String log = null;
		String date = String.format("%02d-%02d %02d:%02d:%02d.%03d", month, day, hour, min, sec, mil);
		String fileName = null;
		
		log = stringLog(level, date, tag, message, throwable);
		
		FileWriter file = null;
		BufferedWriter bufWriter = null;
		
		try{
			// The name is made from level, year, month and day, and hour block, so an error at
			// hour 14 with a cycle of 1 goes to a file named "E_<year>_<MMdd>_14.txt".
			fileName = String.format("%s_%04d_%02d%02d_%02d.txt", level, year, month, day, hour/LOG_CYCLE_HOUR);
			
			File saveFile = new File(FILE_PATH + fileName);
			
			// An existing readable file is appended to. Otherwise a new file is created after
			// mkdir, which makes only the last directory level. When external storage is not
			// writable, the entry is dropped and the flag is reset.
			if(saveFile.exists() && saveFile.canRead()){
				file = new FileWriter(saveFile, true);
				bufWriter = new BufferedWriter(file,BUFFER_SIZE);
			}else{
				File sdcard = Environment.getExternalStorageDirectory();
				
				File log_dir = new File(FILE_PATH);
				if (sdcard.canWrite()){
					try {
						log_dir.mkdir();
					} catch (Exception e) {
					}	
				}else{
					isLogging = false;
					return;
				}	
				file = new FileWriter(saveFile);
				bufWriter = new BufferedWriter(file,BUFFER_SIZE);
			}
			try{
				// The trailing "\n" plus newLine leaves a blank line after every entry.
				bufWriter.write(log + " \n");
				bufWriter.newLine();
				bufWriter.flush();
			}catch(IOException e){
			}finally{
				try {
					bufWriter.close();
				}catch (IOException e) {
				}
			}
		}catch(IOException e){
		}

		// The flag must be cleared before draining, otherwise the fileLog call made by
		// writeWaitLog would queue the entry again instead of writing it.
		isLogging = false;
		try{
			// Each drained entry calls fileLog, which calls writeWaitLog again, so the queue
			// empties recursively with one stack frame per entry. A long queue can overflow the
			// stack, which is caught here.
			writeWaitLog();
		}catch(StackOverflowError e){
			Log.e("LogUtil", "StackOverflowError");
		}
	}
	
	/**
	 * String log 문자열 구성 
	 * @param level
	 * @param date
	 * @param tag
	 * @param message
	 * @param throwable
	 * @return
	 */
	public static String stringLog(String level, String date, String tag, String message, Throwable throwable){
		String log = null;
		
		// This produces "[MM-dd HH:mm:ss.SSS] tag - message", and a second line follows when a
		// throwable is given.
		log = String.format("[%s] %s - %s", date, tag, message);
		if (throwable != null) {
			log = log + String.format("\n[error=%s,cause=%s]", throwable.toString(), throwable.getCause());
		}
		
		return log;
	}
	
	
	/**
	 * 대기 Log List Write  
	 */
	public static void writeWaitLog(){
		if(waitLogList != null && waitLogList.size() > 0){
			// Removes the oldest entry before writing it, so the recursive call sees the next one.
			LogObject waitLog = waitLogList.get(0);
			waitLogList.remove(waitLog);
			fileLog(waitLog.level, waitLog.tag, waitLog.msg, waitLog.e);
		}
	}
	
	/**
	 * Log Data Class 
	 */
	protected static class LogObject{
		/**
		 * A plain holder for the four arguments of a deferred fileLog call.
		 */
		public String level = "";
		public String tag = "";
		public String msg = "";
		public Throwable e = null;
		public LogObject(String level, String tag, String msg, Throwable e){
			this.level = level;
			this.tag = tag;
			this.msg = msg;
			this.e = e;
		}
	}

}
