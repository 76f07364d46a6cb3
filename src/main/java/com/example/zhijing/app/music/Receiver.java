/*
 * Watches connectivity broadcasts and tells a NetworkChange listener the new network state, or -1
 * when no network is available, with a toast in that case.
 */
package com.example.zhijing.app.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.zhijing.app.utils.ConnectionUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.seldeno.mayi.base.AppManager;

public class Receiver extends BroadcastReceiver {
	/**
	 * Must be set before any connectivity broadcast arrives, since change is called on it without
	 * a null check.
	 */
	private NetworkChange networkChange;
	/**
	 * Last reported state; it starts at 0, so a first state of 0 isn't reported.
	 */
	private int networkState;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if(AppManager.getInstance().getTopActivity()==null){
				return;
			}
			ConnectionUtil mCM = ConnectionUtil.getInstance(AppManager.getInstance().getTopActivity());
			if (mCM != null&&mCM.NetworkAvailable()) {
				int state=mCM.NetworkState();
				// Only a change is reported here, while the disconnected branch reports -1 and
				// shows the toast on every broadcast.
				if(state!=networkState){
					networkState=state;
					networkChange.change(state);
				}
				
			}else if(!mCM.NetworkAvailable()){
				networkState=-1;
				networkChange.change(-1);
				if(AppManager.getInstance().getTopActivity()!=null)
				ToastUtils.showToast(AppManager.getInstance().getTopActivity(), "当前无网络，请检查手机设置");
			}
			
		}
	}
	public void setNetworkChangeListener(NetworkChange networkChange){
		this.networkChange=networkChange;
	}
	public NetworkChange getNetworkChangeListener(){
		return networkChange;
	}
	public interface NetworkChange{
		public void change(int state);
	}
	

}
