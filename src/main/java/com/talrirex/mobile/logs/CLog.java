package com.talrirex.mobile.logs;

import android.util.Log;

/**
 * Volatile utility wrapper for {@link Log} that accepts a setter for the {@link Log} tag.
 */
public final class CLog {
	private static String _tag;

	/**
	 * Sets the tag for this utility wrapper. Must be called prior to any call to {@link #d(String)}, {@link #i(String)} or
	 * {@link #w(String)}, and can only be called once.
	 * @param tag The {@link Log} tag.
	 * @throws IllegalStateException If the tag was already set.
	 */
	public static void setTag(String tag) {
		// The tag can be set only once; a second call throws even with the same tag.
		if(_tag != null) throw new IllegalStateException("Tag already set.");
		_tag = tag;
	}

	/**
	 * Until setTag runs, every call here passes a null tag.
	 */
	public static boolean isDLoggable() { return Log.isLoggable(_tag, Log.DEBUG); }
	public static void d(String msg) { Log.d(_tag, msg); }
	public static void i(String msg) { Log.i(_tag, msg); }
	public static void w(String msg) { Log.w(_tag, msg); }
	public static final void e(String msg) { Log.e(_tag, msg); }
	public static final void e(String msg, Throwable tr) { Log.e(_tag, msg, tr); }
}
