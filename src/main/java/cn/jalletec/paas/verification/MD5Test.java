package cn.jalletec.paas.verification;

import cn.jalletec.paas.JsonDataListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MD5 of a file, as 32 lowercase hex digits.
 */
public class MD5Test {

	/**
	 * Returns null, and tells l (code 404), when the file can't be read.
	 */
	public static String getFileMD5(File file, JsonDataListener l) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (IOException e) {
			JSONObject json = new JSONObject();
			try {
				json.put("code", 404);
				json.put("message", "文件无法读取: " + file.getPath());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			l.onReceiveData(json);
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
