package cn.jalletec.paas.resource;

import android.util.Log;

import cn.jalletec.paas.App;
import cn.jalletec.paas.BaseModule;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.verification.MD5Test;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 资源管理类
 * 
 */
public class ResourceManagement extends BaseModule{
	/**
	 * Always null; the FileID parameters of the methods below shadow it.
	 */
	protected static final String FileID = null;
	/**
	 * Thread started by Upload1; uploadEnd stops it and clears it.
	 */
	Thread th;
	private static final String HttpGet = null;
	protected static final String FileName = null;
	public ResourceManagement(App app) {
		super(app);
	}
	//封装json
	private void Upload1(final String filePath,final JsonDataListener l) throws IOException{
		th=new Thread(new Runnable() {
			File file;
			// init runs when the Runnable is built, before start, so the File is created on the
			// caller's thread.
			public Runnable init(){
				file=new File(filePath);
				return this;
			}
			@Override
			public void run() {
				final String uri="post://"+mApp.GetUriUser()+"@Resource/Resource/Upload";
				// The listener is also handed to MD5Test.getFileMD5, so it may receive calls from
				// there as well as the final reply.
				final String fmd5=MD5Test.getFileMD5(file,l);
				Log.e("filemd5:::", fmd5);
				Log.e("filepath", file.getAbsolutePath());
			ResourceVerify(file,fmd5,uri,new JsonDataListener() {					
				@Override
				public void onReceiveData(JSONObject json) {
					Log.i("sss", json.toString());
					// d is the caller's reply; it is only sent when the verify reply has code 200,
					// so other codes never reach l.
					final JSONObject d=new JSONObject();
					try {
						if(json.getInt("code")==200)
						{d.put("code", 200);
						d.put("message", "OK");
						JSONObject temdata=json.getJSONObject("data");
						final JSONObject tem=new JSONObject();
						tem.put("FileID", temdata.getString("FileID"));
						
						tem.put("ExecuteCode",1);
						d.put("data", tem);
						// ExecuteCode 1 from verify ends the work with d carrying the FileID; any
						// other value uploads the whole file from offset 0L.
						if(temdata.getInt("ExecuteCode")==1) l.onReceiveData(d);
						else mApp.GetRequest().HttpUploadFile(uri, file, fmd5, temdata.getString("FileID"),0L,new JsonDataListener() {  
                            @Override  
                            public void onReceiveData(JSONObject json) {
								try {
									// On code 200, ExecuteCode 1 forwards d as built; otherwise
									// tem, which d holds, becomes ExecuteCode 0 without FileID.
									// Non-200 replies are dropped.
									if(json.getInt("code")==200)
									{
	                                if(json.getJSONObject("data").getInt("ExecuteCode")==1)
	                                {l.onReceiveData(d);}
	                                else{tem.put("ExecuteCode", 0);
	                                tem.remove("FileID");
	                                l.onReceiveData(d);
	                                }
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
                            }              
                    });
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
			});	
			}
		}.init());
		th.start();
		
	}
	@SuppressWarnings("deprecation")
	private void uploadEnd(){
		// Stops the thread only while it is RUNNABLE; a blocked, waiting or finished thread leaves
		// th set.
		if(th!=null)
		if(th.getState()==Thread.State.RUNNABLE)
		{th.stop();th=null;}
	}
	/**
	 * Sends the md5 value, the file's name and fileinfo as query parameters; l receives the reply.
	 */
	private void ResourceVerify(File f,String fmd5,String fileinfo,JsonDataListener l){
		String uri="get://"+mApp.GetUriUser()+"@Resource/Resource/ResourceVerify";
		HashMap<String, String> urlpars=new HashMap<String, String>();
		urlpars.put("md5", fmd5);
		urlpars.put("filename",f.getName());
		urlpars.put("fileinfo", fileinfo);
		Log.i("sss", "0213"+fileinfo);
		mApp.GetRequest().HttpGet(uri, urlpars,l);
		
	}
	
	/**
	 * Only builds the address string through GetServerHost; no request is sent.
	 */
	public String GetDownLoadUrl(String FileID){
		
		return mApp.GetServerHost("Resource/DownloadUrl", "fildid="+FileID);
		
	}
	/**
	 * 检查文件状态
	 * @param FileID
	 * @param l
	 * @throws IOException 
	 */
	public void GetFileInfo(String FileID,JsonDataListener l) throws IOException{
        String uri="post://"+mApp.GetUriUser()+"@"+mApp.GetPkname()+"/Resource/GetFileInfo";  
        HashMap<String, String> urlpars=new HashMap<String, String>();
        // The id is sent as the lower-case parameter fileid.
        urlpars.put("fileid", FileID);
        mApp.GetRequest().HttpGet(uri, urlpars,l);  
	}
	/**
	 * 获取用户的目录结构；
	 * @param l
	 */
	public void GetUserFiles(JsonDataListener l){
		  // Sent with no parameters; the user comes from the URI.
		  String uri="get://"+mApp.GetUriUser()+"@"+mApp.GetPkname()+"/Resource/GetUserFiles";	      
	       mApp.GetRequest().HttpGet(uri,l);	  
	}
	/**
	 * 资源转换；
	 * @param FileID 资源ID；
	 * @param ConverType  转换类型；
	 * @param Level   转换级别；
	 * @param l
	 * @throws IOException 
	 */
	public void Convert(String FileID,int ConverType,int Level,JsonDataListener l) throws IOException{
		// Numbers become strings by concatenation, e.g. ConverType 2 is sent as "2".
		HashMap<String, String> urlpars=new HashMap<String, String>();
		urlpars.put("fileid", FileID);
		urlpars.put("ConverType", ConverType+"");
		urlpars.put("Level", Level+"");
		String uri="get://"+mApp.GetUriUser()+"@"+mApp.GetPkname()+"/Resource/Convert";	  
		ConvertView cv= new ConvertView(uri, urlpars, mApp, l);
        // run is called directly, on the caller's thread.
        cv.run();
	}
	/**
	 * 资源转换；
	 * @param FileID 资源ID;
	 * @param l
	 * @throws IOException 
	 */
	public void Convert(String FileID,JsonDataListener l) throws IOException{
		String uri="get://"+mApp.GetUriUser()+"@"+mApp.GetPkname()+"/Resource/Convert";	  
		// This overload passes the raw FileID to ConvertView instead of a parameter map.
		ConvertView cv= new ConvertView(uri, FileID, mApp, l);
        cv.run();
		}
	
	/**
	 * 文件上传
	 * @param directory 文件路径
	 * @param l 回调接口  返回Json
	 */
	public UpView Upload(String directory,JsonDataListener l){
		final String uri="get://"+mApp.GetUriUser()+"@"+mApp.GetPkname()+"/Resource/GetUploadState";
		// The returned UpView lets the caller end the polling and the transfer with stop.
		UpView upv=new UpView( directory,uri,mApp,l);
		// Computes the file's md5 on this thread, then starts the polling thread and returns.
		upv.run();
		
		return upv;
	}
	
	/**
	 * 获取文件下载地址
	 * @param fid 文件id
	 * @param l 回调接口  返回Json
	 */
	public void GetDownloadUrl(String fid,JsonDataListener l)
	{
		// fid is appended to the query as-is.
		String uri="get://"+mApp.GetUriUser()+"@"+mApp.GetPkname()+"/Resource/GetDownloadUrl?FID="+fid;		 
	    mApp.GetRequest().HttpGet(uri,l);		
	}
	/**
	 * 获取在线播放地址
	 * @param FID 文件id
	 * @param l 回调接口  返回Json
	 */
	public void GetOnlinePlayUrl(String FID,JsonDataListener l)
	{
		    // FID is appended to the query as-is.
		    String uri="get://"+mApp.GetUriUser()+"@"+mApp.GetPkname()+"/Resource/GetOnlinePlayUrl?FID="+FID;		 
		    mApp.GetRequest().HttpGet(uri,l);		
	}
}
