/*
 * Bridges Android code and a page shown in a WebView. Each public method starts a user or resource
 * request through a module built in the constructor. The listener it passes turns a JSON reply
 * into a call of the page's JavaScript function with the same name as the Java method. The reply
 * reaches the page as one single-quoted string argument built by jsString, so page scripts receive
 * JSON text, not an object. A null reply is only logged under the tag "sss" and nothing is sent to
 * the page.
 */
package cn.jalletec.paas.user;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import cn.jalletec.paas.App;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import java.io.IOException;

import org.json.JSONObject;

public class PaasWebView {
	
	private WebView web;
	private App iapp;
	private Context context;
	private UserManagement userManagement;
	private ResourceManagement resourceManagement;
	private String subID;
	private String pushID;
	/**
	 * Both modules are built here on the App that is passed in, so every request this class starts
	 * shares that App.
	 */
	public PaasWebView(App app,WebView _web,Context _context){
		iapp = app;
		web = _web;
		context = _context;
		userManagement = new UserManagement(iapp);
		resourceManagement=new ResourceManagement(iapp);
	}
	// Escapes text for use inside a single-quoted JavaScript string literal
	private static String jsString(String text){
		// Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
		// added before each quote would itself be doubled. Example: it's becomes it\'s, and a\b
		// becomes a\\b.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}
	public void License(){
		iapp.License(new JsonDataListener(){
			@Override
			public void onReceiveData(JSONObject json) {
				if(json == null)
					Log.i("sss", "json == null");
				else{
					// The JSON text is wrapped in quotes, so the page function receives a string
					// and has to parse it itself.
					web.loadUrl("javascript:License('"+jsString(json.toString())+"')");
					Log.i("sss", "json+:"+json.toString());
			}
			}
		
	});
	}
	public void Register(String name,String password,String email,String phone){
		userManagement.Register(name, password, email, phone, new JsonDataListener(){
			@Override
			public void onReceiveData(JSONObject json) {
				if(json==null)
					Log.i("sss", "json==null");
				else{
					Log.i("sss", json.toString());
					web.loadUrl("javascript:Register('"+jsString(json.toString())+"')");
				}
			} });
	}
	public void Login(String name,String password){
		userManagement.Login(name, password, new JsonDataListener(){
			@Override
			public void onReceiveData(JSONObject json) {
				if(json==null)
					Log.i("sss", "json==null");
				else{
					Log.i("sss", json.toString());
					web.loadUrl("javascript:Login('"+jsString(json.toString())+"')");

				}
			}
		});
	}
	
	public void UpdPaas(String oldpass,String newpass){
		// The Java and JavaScript names are UpdPaas, while the module method called here is
		// UpdPass.
		userManagement.UpdPass(oldpass, newpass, new JsonDataListener(){

			@Override
			public void onReceiveData(JSONObject json) {
				if(json==null)
					Log.i("sss", "json==null");
				else{
					Log.i("sss", json.toString());

					web.loadUrl("javascript:UpdPaas('"+jsString(json.toString())+"')");
				}
		
			}
		});
	}
	public void UserCreateAPPID(String APPName,String PackageName){
		userManagement.UserCreateAPPID(APPName, PackageName,new JsonDataListener(){

			@Override
			public void onReceiveData(JSONObject json) {
				if(json==null)
					Log.i("sss", "json==null");
				else{
					Log.i("sss", json.toString());

					web.loadUrl("javascript:UserCreateAPPID('"+jsString(json.toString())+"')");
				}
			}
			
		});
	
}
	public void UserQueryData(String name,String password){
		userManagement.UserQueryData(name, password, new JsonDataListener(){

			@Override
			public void onReceiveData(JSONObject json) {
				if(json==null)
					Log.i("sss", "json==null");
				else{
					Log.i("sss", json.toString());

					web.loadUrl("javascript:UserQueryData('"+jsString(json.toString())+"')");
				}
			}
			
		});
	}
	public void UserDelAppid(String appid){
		userManagement.UserDelAppid(appid, new JsonDataListener(){

			@Override
			public void onReceiveData(JSONObject json) {
				if(json==null)
					Log.i("sss", "json==null");
				else{
					Log.i("sss", json.toString());

					web.loadUrl("javascript:UserDelAppid('"+jsString(json.toString())+"')");
				}
			}
		});
	}
	public void UserExit(){
		userManagement.UserExit(new JsonDataListener(){

			@Override
			public void onReceiveData(JSONObject json) {
				if(json==null)
					Log.i("sss", "json==null");
				else{
					Log.i("sss", json.toString());

					web.loadUrl("javascript:UserExit('"+jsString(json.toString())+"')");
				}
			}
		});
	}
	public void Upload(String filePath){
		resourceManagement.Upload(filePath, new JsonDataListener(){
			
			@Override
			public void onReceiveData(JSONObject json) {
				if(json == null)
					Log.i("sss", "json == null");
				else{
					// Unlike the user methods, a non-null reply here is not logged before it is
					// forwarded.
					web.loadUrl("javascript:Upload('"+jsString(json.toString())+"')");
				}
			}
		});
	}
	public void GetFileInfo(String FileID){
		try {
			resourceManagement.GetFileInfo(FileID, new JsonDataListener(){
				
				@Override
				public void onReceiveData(JSONObject json) {
					if(json == null)
						Log.i("sss", "json == null");
					else{
						web.loadUrl("javascript:GetFileInfo('"+jsString(json.toString())+"')");
					}
				}});
		} catch (IOException e) {
			// An IOException thrown while starting the request is only printed, so in that case
			// the page receives no GetFileInfo call.
			e.printStackTrace();
		}
	}
}
