/*
 * Drives one file upload by polling an upload-state endpoint and starting a transfer when the
 * server allows it. run computes the md5 and file name on the caller's thread, then starts init on
 * a background thread, which loops every 2 s and sends a state request only when isfrt is set.
 * AllowUpload 1 starts a tcpPostUtil transfer on another thread, which reports progress back
 * through setPostSize; AllowUpload 2 ends the loop. The flags, length and obj are shared between
 * the polling thread, the request callbacks and the transfer thread. stop ends the loop and the
 * transfer.
 */
package cn.jalletec.paas.resource;

import android.util.Log;

import cn.jalletec.paas.App;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.tcpPostUtil;
import cn.jalletec.paas.verification.MD5Test;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 文件上传类；
 * 
 */
public class UpView {
	private String uri;
	/**
	 * Starts true, so setPostSize ignores progress until init clears it.
	 */
	private boolean isFinish=true;
	private String directory;
	private JsonDataListener l;
	private App mApp;
	/**
	 * Points to this object and is passed to tcpPostUtil so it can call setPostSize.
	 */
	private UpView up;
	private File file;
	private boolean isfrt;
	/**
	 * Total length that setPostSize compares progress against; taken from the server, or from the
	 * file when the server reports 0.
	 */
	private long length;
	/**
	 * Last reply with AllowUpload 1, reused as the progress message.
	 */
	private JSONObject obj;
	private Thread th;
	private tcpPostUtil util;
	
	private HashMap<String,String> urlpars;
	
	public UpView(String directory, String uri, App mApp,
			JsonDataListener l) {
		this.directory = directory;
		this.uri=uri;
		this.mApp = mApp;
		this.l = l;
		this.up=this;
	}

	public void run(){
		urlpars=new HashMap<String, String>();
		file=new File(directory);
        String fileName=file.getName();
		String md5=MD5Test.getFileMD5(file,l);
		urlpars.put("md5", md5);
		urlpars.put("filename", fileName);
		// The directory parameter is always "/", not the path given to the constructor.
		urlpars.put("directory", "/");
		Log.i("sss", "md5:"+md5+"  filename:"+fileName);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				init();
				
			}
		}).start();

	}
	public void stop(){
		// The loop exits after its current 2 s sleep; util is only stopped if a transfer has
		// started.
		isFinish=true;
		if(util!=null) util.stopUp();
	}
	private void init(){
		isfrt=true;
		isFinish=false;
		// Each pass sleeps 2 s. A new state request is sent only when isfrt is true again: after a
		// null reply, a reply missing a field, a 401, AllowUpload 0, or progress reaching the total length.
		while(!isFinish){
			if(isfrt)
			{isfrt=false;
			mApp.GetRequest().HttpGet(uri, urlpars, new JsonDataListener() {			
				@Override
				public void onReceiveData(JSONObject json) {
					if(json==null) {isfrt=true;
					Log.i("sss", "ssnull");}
					else {
						try {
							Log.i("sss", "UpView:"+json.toString());
							// A 401 is forwarded to the listener, and the state is requested again
							// on the next pass.
							if(json.getInt("code")==401)
							{isfrt=true;l.onReceiveData(json);
							return;
							}
							JSONObject j=json.getJSONObject("data");
							switch (j.getInt("AllowUpload")) {
							case 0:
								l.onReceiveData(json);
								isfrt=true;
								break;
							// isfrt stays false here, so no new state request is sent until
							// setPostSize reaches length or the transfer thread hits a JSON error.
							case 1:
								length=j.getLong("TotalFileLenth");
								obj=json;
								upLoadFile(file,j,l,up);								
								break;
							// Any value other than 0, 1 or 2 leaves isfrt false, so the loop
							// sleeps without polling until stop is called.
							case 2:
								l.onReceiveData(json);
								isFinish = true;
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							isfrt=true;
						}
						
					}
				}
			});
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void upLoadFile(File file,JSONObject json,JsonDataListener l,UpView up){
		th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = json.getString("UUrl");
					if(url==null) Log.i("sss", "UUrl=null");
					else{
						// With a server total of 0, the local size is used, e.g. a 5000-byte file
						// gives length 5000, written back into obj; UUrl is removed so progress
						// messages omit it.
						if (length == 0) {
							length = file.length();
							obj.getJSONObject("data").put("TotalFileLenth",
									length);
							obj.getJSONObject("data").remove("UUrl");
						}
					// UploadLength is passed to tcpPostUtil as the starting size.
					long size = json.getLong("UploadLength");	
					 util=new tcpPostUtil(file,url,size,up);
					 util.Post();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isfrt=true;
				}
			}
		});
		th.start();
	}
	/**
	 * 
	 * 上传进度
	 * size 已上传大小
	 *
	 */
	public void setPostSize(long size){
		if(!isFinish){
        	// Reaching length sets isfrt so the next pass requests the state again; this final
        	// size is not sent to the listener.
        	if(size== length){
        		isfrt=true;
        	}else{
        		sendListener(size);
        	}
        }
	}
	/**
	 * Rewrites the same obj each time, e.g. size 4096 sets data.UploadLength to 4096 and
	 * AllowUpload to 0, then sends it to the listener.
	 */
	private  void sendListener(long size){
        try {
			JSONObject o=obj.getJSONObject("data");
			o.put("UploadLength", size);
			o.put("AllowUpload", 0);
			obj.put("data", o);
			l.onReceiveData(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
