/*
 * Writes tagged messages to android.util.Log under one fixed tag from the decoded table, joining
 * the caller's tag and message with a separator entry. Every level method writes only when
 * PushService.logEnabled is true and the level reaches PushService.logLevel, and both static
 * settings are read again on each call. The parameterless on* and level-named methods have empty
 * bodies, so calls from HttpUtils produce no output, and their order makes no difference.
 */
package cn.jpush.android.util;

import android.util.Log;

import cn.jpush.android.service.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class Logger {

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat();

	private static boolean enabled;
	private static ArrayList<String> pendingLogs = new ArrayList<String>();


	private static boolean debugMode;

	/**
	 * The message is concatenated only after both checks pass, so filtered calls build no strings.
	 */
	public static void logVerbose(String tag, String message) {
		if (PushService.logEnabled && isLoggable(android.util.Log.VERBOSE)) {
			Log.v($(1), tag + $(0) + message);
		}
	}

	public static void logDebug(String tag, String message) {
		if (PushService.logEnabled && isLoggable(android.util.Log.DEBUG)) {
			Log.d($(1), tag + $(0) + message);
		}
	}

	public static void logInfo(String tag, String message) {
		if (PushService.logEnabled && isLoggable(android.util.Log.INFO)) {
			Log.i($(1), tag + $(0) + message);
		}
	}

	public static void logWarn(String tag, String message) {
		if (PushService.logEnabled && isLoggable(android.util.Log.WARN)) {
			Log.w($(1), tag + $(0) + message);
		}
	}

	public static void logError(String tag, String message) {
		if (PushService.logEnabled && isLoggable(android.util.Log.ERROR)) {
			Log.e($(1), tag + $(0) + message);
		}
	}

	/**
	 * Passing the Throwable lets Log append its stack trace after the message.
	 */
	public static void logWarn(String tag, String message, Throwable e) {
		if (PushService.logEnabled && isLoggable(android.util.Log.WARN)) {
			Log.w($(1), tag + $(0) + message, e);
		}
	}

	public static void logError(String tag, String message, Throwable e) {
		if (PushService.logEnabled && isLoggable(android.util.Log.ERROR)) {
			Log.e($(1), tag + $(0) + message, e);
		}
	}

	/**
	 * Android level constants rise from VERBOSE (2) to ERROR (6), so with logLevel set to Log.WARN
	 * (5), warnings and errors pass while debug (3) is dropped.
	 */
	private static boolean isLoggable(int level) {
	    return level >= PushService.logLevel;
	}
	
	/**
	 * Index 0 is the separator placed between tag and message, and index 1 is the tag passed to
	 * Log.
	 */
	private final static String $(int index) {
      return strings[index];
    }
    
    private static final String[] strings = new String[2];
    
    static {
      // Each entry is XOR-decoded with a five-step rolling key
      String[] encoded = { "", "" };
      // The decoding matches the scheme in HttpUtils but uses its own five keys, applied by
      // character position modulo 5.
      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        for (int j = 0; j < chars.length; j++) {
          int key;
          switch (j % 5) {
          case 0:
            key = '\026';
            break;
          case 1:
            key = '\r';
            break;
          case 2:
            key = '>';
            break;
          case 3:
            key = '\f';
            break;
          default:
            key = ']';
          }
          chars[j] = ((char) (chars[j] ^ key));
        }
        strings[index] = new String(chars).intern();
      }
    }
    public static void onReady() {
  	  
    }


    public static void onClose() {
   	  
    }


    public static void onFlush() {
   	  
    }

    public static void onRequestStart() {
      
    }

    public static void onRequestEnd() {
      
    }

    public static void onCloseError() {
  	  
    }
    
    public static void onFailure() {
    	
    }
    
    public static void onParseError() {
    	
    }
    public static void onReset() {
  	  
    }

    public static void debug() {

    }

    public static void info() {

    }

    public static void warn() {

    }

    public static void error() {

    }

    public static void errorDetail() {

    }

    public static void exceptionDetail() {

    }

}
