package cn.jalletec.paas.resource;

import cn.jalletec.paas.App;
import cn.jalletec.paas.JsonDataListener;

import java.util.HashMap;

/**
 * One conversion request of a stored file; run() sends it and the answer goes to l.
 */
public class ConvertView {
	private String uri;
	private HashMap<String, String> urlpars;
	private App mApp;
	private JsonDataListener l;

	public ConvertView(String uri, HashMap<String, String> urlpars, App mApp, JsonDataListener l) {
		this.uri = uri;
		this.urlpars = urlpars;
		this.mApp = mApp;
		this.l = l;
	}

	public ConvertView(String uri, String FileID, App mApp, JsonDataListener l) {
		this(uri, new HashMap<String, String>(), mApp, l);
		urlpars.put("fileid", FileID);
	}

	public void run() {
		mApp.GetRequest().HttpGet(uri, urlpars, l);
	}
}
