/*
 * Reads and writes whole strings through streams with a given charset, plus helpers that target
 * the app's private files directory and raw resources. The file and resource methods open a
 * stream, pass it to the generic read or write helper, and close it in a finally block. Close
 * failures on private files are logged instead of thrown.
 */
package com.talrirex.mobile.misc;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

public final class FS {

	public static String readStringFromInputSource(InputStream in, String encoding) throws IOException {
		final char[] buffer = new char[1024 * 64]; // 64K chars
		final StringBuilder out = new StringBuilder();
		final Reader in2 = new InputStreamReader(in, encoding);
		for(;;) {
			// Reads up to 64K chars per call; a zero-length read is skipped, and only -1 (end of
			// stream) ends the loop.
			int rsz = in2.read(buffer, 0, buffer.length);
			if(rsz < 0) break; else if(rsz > 0) {
				out.append(buffer, 0, rsz);
			}
		}
		return out.toString();
	}

	public static void writeStringIntoOutputSource(String str, OutputStream out, String encoding) throws IOException {
		final OutputStreamWriter out2 = new OutputStreamWriter(out, encoding);
		out2.write(str);
		// The writer buffers encoded characters, so without this flush some bytes could stay in
		// it; it is not closed, leaving the caller's stream open.
		out2.flush();
	}

	public static File getPrivateFile(String filename, Context c) {
		final File privateFilesDirFile = c.getFilesDir();
		return new File(privateFilesDirFile, filename);
	}

	public static String readStringFromPrivateFile(String filename, Context c) throws IOException {
		// Starts as null so the finally block knows whether a stream was opened; if opening
		// throws, the exception propagates with nothing to close.
		BufferedInputStream bufferedPrivIn = null;
		try {
			File privateFile = getPrivateFile(filename, c);
			FileInputStream privateIn = new FileInputStream(privateFile);
			bufferedPrivIn = new BufferedInputStream(privateIn);
			return readStringFromInputSource(bufferedPrivIn, "UTF-8");
		} finally {
			try {
				if(bufferedPrivIn != null) bufferedPrivIn.close();
			} catch(IOException e) {
				CLog.e("U: Could not close private file "+ filename, e);
			}
		}
	}

	public static void writeStringIntoPrivateFile(String contents, String filename, Context c) throws IOException {
		BufferedOutputStream bufferedPrivOut = null;
		try {
			File privateFile = getPrivateFile(filename, c);
			// Without append mode, an existing file is truncated and replaced.
			FileOutputStream privateOut = new FileOutputStream(privateFile);
			bufferedPrivOut = new BufferedOutputStream(privateOut);
			writeStringIntoOutputSource(contents, bufferedPrivOut, "UTF-8");
		} finally {
			try {
				// Closing the BufferedOutputStream also flushes its buffer to the file.
				if(bufferedPrivOut != null) bufferedPrivOut.close();
			} catch(IOException e) {
				CLog.e("U: Could not close private file "+ filename, e);
			}
		}
	}

	public static String readStringFromRawResource(int resId, String charset, Context c) throws IOException {
		InputStream in = c.getResources().openRawResource(resId);
		try {
			// The stream is closed even when decoding throws.
			return readStringFromInputSource(in, charset);
		} finally {
			in.close();
		}
	}

	public static boolean deletePrivateFile(String filename, Context c) {
		File privateFile = getPrivateFile(filename, c);
		// Returns false when the file does not exist or could not be deleted.
		return privateFile.delete();
	}
}
