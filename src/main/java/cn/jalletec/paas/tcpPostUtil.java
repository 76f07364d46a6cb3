package cn.jalletec.paas;

import android.util.Log;

import cn.jalletec.paas.resource.UpView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a file, from the offset the server already holds, to the upload URL the server gave
 * (UUrl), and reports the bytes sent to UpView.setPostSize.
 */
public class tcpPostUtil {
	private File file;
	private String url;
	private long size;
	private UpView up;
	private volatile boolean stop;
	private volatile HttpURLConnection conn;

	public tcpPostUtil(File file, String url, long size, UpView up) {
		this.file = file;
		this.url = url;
		this.size = size;
		this.up = up;
	}

	/**
	 * Sends on the calling thread. Progress below the file length is reported as it is written;
	 * the file length is reported once the transfer has ended (answered or broken off), which makes
	 * UpView ask the server for the upload state again.
	 */
	public void Post() {
		long length = file.length();
		try {
			conn = (HttpURLConnection) new URL(url + (url.indexOf('?') < 0 ? "?" : "&") + "offset=" + size)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(Math.max(0, length - size));
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				long sent = 0;
				long n;
				while (sent < size && (n = in.skip(size - sent)) > 0) sent += n;
				sent = size;
				byte[] buf = new byte[64 * 1024];
				int r;
				while (!stop && (r = in.read(buf)) > 0) {
					out.write(buf, 0, r);
					sent += r;
					if (sent < length) up.setPostSize(sent);
				}
			} finally {
				in.close();
			}
			if (stop) return;
			out.close();
			Log.i("sss", "tcpPostUtil answer " + conn.getResponseCode());
		} catch (IOException e) {
			Log.e("sss", "tcpPostUtil: " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		if (!stop) up.setPostSize(length);
	}

	public void stopUp() {
		stop = true;
		HttpURLConnection c = conn;
		if (c != null) c.disconnect();
	}
}
