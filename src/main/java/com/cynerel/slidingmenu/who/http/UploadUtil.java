/*
 * Sends one byte array as a single multipart/form-data file part over HttpURLConnection and reads
 * the reply body back as UTF-8 text. Each call uses a fresh random UUID as the boundary.
 * getRequestTime reports how long the latest uploadFile call took.
 */
package com.cynerel.slidingmenu.who.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件: one file part as a multipart/form-data POST, with the session as the JSESSIONID cookie.
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";
	/**
	 * Shared by all callers and held in whole seconds, truncated: a 2.7 s upload stores 2.
	 */
	private static long requestTime = 0;

	/**
	 * Posts data as the file part fileKey named fileName and returns the reply body; a reply other
	 * than 200 gives "".
	 */
	public static String uploadFile(byte[] data, String fileKey, String fileName,
			String requestURL, String sessionId) throws IOException {
		long start = System.currentTimeMillis();
		String boundary = UUID.randomUUID().toString();
		// Every request header must be set before getOutputStream, which opens the connection.
		HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		// For fileKey file and fileName portrait.jpg the part header reads name="file";
		// filename="portrait.jpg", and a blank line separates it from the raw bytes.
		String head = "--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + fileName + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END;
		out.write(head.getBytes("UTF-8"));
		out.write(data);
		// The closing boundary adds two trailing dashes to end the body; closing the stream
		// completes the request before the response code is read.
		out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		out.close();

		String result = "";
		// Any other status leaves result empty and the body unread.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int len; (len = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, len);
			}
			in.close();
			result = reply.toString("UTF-8");
		}
		conn.disconnect();
		requestTime = (System.currentTimeMillis() - start) / 1000;
		return result;
	}

	/**
	 * 上一次上传的耗时, in seconds.
	 */
	public static long getRequestTime() {
		return requestTime;
	}
}
