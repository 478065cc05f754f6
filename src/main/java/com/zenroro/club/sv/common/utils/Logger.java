/*
 * Wraps android.util.Log in one eagerly created singleton that app code reaches through
 * getInstance(). Each call first checks the enabled switch and then compares its own Android level
 * with logLevel. Text messages get a prefix with the caller's thread, file and line, found by
 * walking the current stack. The Throwable and Exception overloads skip that prefix and pass the
 * stack trace to Log.e. printBox and printJsonBox reformat JSON text and send it line by line
 * through debug, between box-drawing borders.
 */
package com.zenroro.club.sv.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {

	/**
	 * Joins the header to the content and then splits the result, so each line becomes its own log
	 * call.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");

	/**
	 * Android levels rise from VERBOSE to ERROR, so a call logs only when its level is at least
	 * this value; at DEBUG, the debug, info and error calls all pass.
	 */
	private static int logLevel = android.util.Log.DEBUG;

	private static boolean enabled = true;

	/**
	 * When false, the box printers return without logging anything, not even the raw content.
	 */
	private static boolean prettyJson = true;

	private static Logger instance = new Logger();

	private Logger() {
	}
	
	/**
	 * Returns the first non-native frame whose class is neither Thread nor Logger, which is the
	 * code that called the public log method. It is formatted like "[ main: Foo.java:42 ]". When
	 * no such frame exists it returns null, and callers then log the bare message.
	 */
	private String getCallerInfo() {
		StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
		if (stackElements == null) {
			return null;
		}
		for (StackTraceElement element : stackElements) {
			if (element.isNativeMethod())
				continue;
			if (element.getClassName().equals(Thread.class.getName()) || element.getClassName().equals(Logger.class.getName()))
				continue;
			return "[ " + Thread.currentThread().getName() + ": " + element.getFileName() + ":" + element.getLineNumber() + " ]";
		}
		return null;
	}

	public static Logger getInstance() {
		return instance;
	}
	
	public void info(Object message) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.INFO) {
			String caller = getCallerInfo();
			if (caller != null) {
			  android.util.Log.i("love_club", caller + " - " + message);
			} else {
			  android.util.Log.i("love_club", message.toString());
			}
		}
	}

	public void error(Object message) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.ERROR) {
			String caller = getCallerInfo();
			if (caller != null) {
				android.util.Log.e("love_club", caller + " - " + message);
			} else {
				android.util.Log.e("love_club", message.toString());
			}
		}
	}
	
	public void info(String tag, Object message) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.INFO) {
			String caller = getCallerInfo();
			if (caller != null) {
				android.util.Log.i(tag, caller + " - " + message);
			} else {
				android.util.Log.i(tag, message.toString());
			}
		}
	}

	public void error(String tag, Object message) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.ERROR) {
			String caller = getCallerInfo();
			if (caller != null) {
				android.util.Log.e(tag, caller + " - " + message);
			} else {
				android.util.Log.e(tag, message.toString());
			}
		}
	}

	/**
	 * This overload and error(Exception) both log under the default tag with the fixed text
	 * "error"; an Exception argument binds to the more specific overload.
	 */
	public void error(Throwable tr) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.ERROR) {
			android.util.Log.e("love_club", "error", tr);
		}
	}

	public void error(Exception e) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.ERROR) {
			android.util.Log.e("love_club", "error", e);
		}
	}

	public void error(String tag, Exception e) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.ERROR) {
			android.util.Log.e(tag, "error", e);
		}
	}
	
	public void debug(Object message) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.DEBUG) {
			String caller = getCallerInfo();
			if (caller != null) {
				android.util.Log.d("love_club", caller + " - " + message);
			} else {
				android.util.Log.d("love_club", message.toString());
			}
		}
	}

	public void debug(String tag, Object message) {
		if (!enabled) {
			return;
		}
		if (logLevel <= android.util.Log.DEBUG) {
			String caller = getCallerInfo();
			if (caller != null) {
				android.util.Log.d(tag, caller + " - " + message);
			} else {
				android.util.Log.d(tag, message.toString());
			}
		}
	}
	
	public void printBox(String header, String content) {
		printJsonBox("love_club", header, content);
	}
	
	public void printJsonBox(String tag, String header, String content) {
		if (!prettyJson) {
			return;
		}
		try {
			// Only text starting with a brace or bracket is parsed and reindented by four spaces;
			// a parse failure is swallowed and the original text is printed unchanged.
			if (content.startsWith("{")) {
				JSONObject jsonObject = new JSONObject(content);
				content = jsonObject.toString(4);
			} else if (content.startsWith("[")) {
				JSONArray jsonArray = new JSONArray(content);
				content = jsonArray.toString(4);
			}
		} catch (JSONException e) {
		}
		debug(tag, "╔════════════════════════════════════════════════════════════════════════════════════════");
		// The header becomes the first framed line. Every line goes through debug, so the whole
		// box is dropped when logLevel is above DEBUG, and each line carries the prefix of whoever
		// called the box method.
		String[] lines = (header + lineSeparator + content).split(lineSeparator);
		for (String line : lines) {
			debug(tag, "║ " + line);
		}
		debug(tag, "╚════════════════════════════════════════════════════════════════════════════════════════");
	}
}
