package cn.jalletec.paas;

import org.json.JSONObject;

/**
 * Receives the JSON answer of a PaaS request (null when no answer could be read).
 */
public interface JsonDataListener {
	public void onReceiveData(JSONObject json);
}
