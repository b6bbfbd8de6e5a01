/*
 * Turns Base64-encoded GZIP bytes back into UTF-8 text in a single call.
 */
package com.belvazo.msdk.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

public class ZipString {

	/** Gives back the text of a Base64 string of GZIP data. */
	public static String zipString2Json(String zipped) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipped, Base64.DEFAULT)));
		// The whole stream is read as one token. Empty output throws NoSuchElementException, and
		// bytes that are not GZIP throw IOException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
