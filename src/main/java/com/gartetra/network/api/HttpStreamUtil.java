/*
 * Static helper that returns a readable stream for an HTTP response body and unwraps gzip.
 */
package com.gartetra.network.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpStreamUtil {

	/**
	 * 应答内容的输入流，gzip 应答解压；没有内容或读取失败时为空流
	 */
	public static InputStream getInputStream(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		try {
			if (entity != null) {
				InputStream is = entity.getContent();
				Header encoding = entity.getContentEncoding();
				// Matches Content-Encoding by lower-cased substring, so "GZIP" and "x-gzip" are
				// also decompressed.
				if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
					// The GZIPInputStream constructor reads the gzip header immediately, so a
					// malformed body throws here and ends with the empty stream.
					return new GZIPInputStream(is);
				}
				return is;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ByteArrayInputStream(new byte[0]);
	}
}
