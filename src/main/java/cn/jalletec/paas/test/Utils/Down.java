/*
 * Reassembles numbered packets that arrive over a DatagramChannel for a transfer keyed by address.
 * returnMsg must run first: it registers this object in Config.DownDictionary, creates the cache,
 * sends a frame of header 8 plus address, and starts a 20 ms timer running intervalTime. Packets
 * are cached by index, in windows of 256 when count exceeds 256. downLoad with type 1 sends them
 * to downRevertMsg, which joins them into a UTF-8 JSON message, marks it Type 4, acknowledges it
 * with reOK and posts it to the handler. downData writes packets to file instead. The synchronized
 * methods share the cache, index, setTime and buf.
 */
package cn.jalletec.paas.test.Utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Down { 
	private DatagramChannel datagramChannel;
	private Handler handler;
	/**
	 * Packets of the current window keyed by index; cleared once a window completes.
	 */
	private HashMap<Integer,byte[]> packChache;
	private File file; 
	private long size;
	/**
	 * Total packets; valid indexes run from 0 to count-1.
	 */
	private int count;
	private long address;
	private Timer timer;
	/**
	 * Time of the last accepted packet; 0 means none yet, which keeps intervalTime idle.
	 */
	private long setTime=0;
	int s=0;
	private ByteBuffer buf;
	/**
	 * Collects completed 256-packet windows of a message when count exceeds 256.
	 */
	private ByteArrayOutputStream whole=new ByteArrayOutputStream();
	/**
	 * Index of the last packet received; intervalTime uses it to pick the window to re-request.
	 */
	private int index;
	public Down(long size,int count,long address,DatagramChannel datagramChannel,Handler handler) { 
	 this.size=size;
	 this.count=count;
	 this.address=address;
	 this.datagramChannel=datagramChannel;
	 this.handler=handler;
	}  
	//标记位
		private byte type;
		//标识符
		private  String tag;
		 /**
		  * Stores type for the two-argument overload; only type 1 is processed.
		  */
		 public void downLoad(int i,byte[] b,byte type)
		 { 
			 this.type=type;
			 if(type==1)
			 downRevertMsg(i,b);	
		 }
		 /**
		  * Reuses the stored type; before any three-argument call it is 0 and nothing happens.
		  */
		 public void downLoad(int i,byte[] b)
		 { 
			downLoad(i, b, type) ;
		 }
		public void returnMsg(){
			buf=ByteBuffer.allocate(1024);
			byte head=8;
			Config.DownDictionary.put(address, this);
			packChache=new HashMap<Integer,byte[]>();
			// Header 8 followed by the address bytes; downLoadOK sends the same frame.
			buf.put(head).put(Config.longToBytes(address));
			try {
				buf.flip();
		 		datagramChannel.write(buf);
			} catch (IOException e) {
				e.printStackTrace();
			}
			timer=new Timer(true);
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					intervalTime();
				}
			}, 20,20);
			
		}
		/**
		 * 正式消息回传
		 * @param i 指定的包序列号
		 * @param b 包数据
		 */
		private synchronized void downRevertMsg(int i,byte[] b){
			// Out-of-range or null packets are dropped without refreshing setTime.
			if(i<0||i>=count||b==null) return;
			packChache.put(i, b); 
			 index=i;
			setTime=System.currentTimeMillis();
			 try{
			 if(count>256){
                if(packChache.size()==256){
					// The window is derived from the latest index, e.g. i=300 gives 256 to 512; a
					// gap in it returns without clearing the cache.
					int begin=(int)(i/256)*256;
					int end=begin+256;
					ByteArrayOutputStream out=new ByteArrayOutputStream(); 
					for(int j=begin;j<end;j++){
						byte b1[]=(byte[])packChache.get(j);
						if(b1==null) return;
						out.write(b1);
					}
					// Each completed window is acknowledged before the cache is cleared.
					downLoadOK();
					packChache.clear();
					whole.write(out.toByteArray());
					// The message is decoded only when a window ends exactly at count, e.g. count
					// 512 after window 256 to 511.
					if(end==count){
						byte data[]=whole.toByteArray();
						out.close();
						timer.cancel();
						// Tag is read for reOK and then removed before the message reaches the
						// handler.
						JSONObject o1=new JSONObject(new String(data,"UTF-8"));
						o1.put("Type", 4);	
						String tag=o1.getString("Tag");
						reOK(tag);
						o1.remove("Tag");
						Message msg=Message.obtain();
				       	msg.obj=o1;
				       	handler.sendMessage(msg);
					}
                }
			 }else{
			   // Small transfers wait for all count packets before assembling.
			   if(packChache.size()==count){
				    ByteArrayOutputStream out=new ByteArrayOutputStream(); 
				    for(int j=0;j<count;j++){
						byte b1[]=(byte[])packChache.get(j);
						if(b1==null) return;
						out.write(b1);
					}
					byte data[]=out.toByteArray();
					out.close();
					JSONObject o1=new JSONObject(new String(data,"UTF-8"));
					o1.put("Type", 4);	
					String tag=o1.getString("Tag");
					// reOK clears buf, then downLoadOK allocates a new one for its frame.
					reOK(tag);					
					downLoadOK();
					timer.cancel();
					Message msg=Message.obtain();
			       	msg.obj=o1;
			       	handler.sendMessage(msg);
			       	packChache.clear();
				    return;
			   }				
				
			 }
			 }catch(FileNotFoundException e){
				 e.printStackTrace();
			 }catch(IOException e){
				 e.printStackTrace(); 
			 }catch(JSONException e){
				 e.printStackTrace(); 
			 }
			
			
		}
		private synchronized void intervalTime(){
			if(setTime==0) return;
			Log.i("sss", "intervalTime");
			long nowTime = System.currentTimeMillis();
			// After 60 s without packets the transfer is unregistered and the timer stopped.
			if(nowTime-setTime>60000)
			{Config.DownDictionary.remove(address);
				timer.cancel();
			}else if(nowTime-setTime>100){ 
                buf.clear();
		        buf.put((byte)8).putLong(address);
		        int indexBe=(int)(index/256)*256;
				if((index+1)%256==0&&packChache.size()==0) {
					// A window that just completed (last index 255, cache empty) moves the request
					// to 256, up to min(512, count).
					indexBe= indexBe+256;
				}
				int indexEn= Math.min(indexBe+256, count);
		        for(int i=indexBe;i< indexEn;i++){
		        	if(!packChache.containsKey(i)&&buf.remaining()>=4)
			        buf.putInt(i);
		        }
	            buf.flip();
	            try {
	        		datagramChannel.write(buf);  
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		} 
			}
			
			
		}
		
		public synchronized void downData(int i,byte[] b){ 
			 // Writes nothing unless external storage is mounted.
			 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				 Log.i("sss", "没有SD卡");
				 return;
			 }
			 if(i<0||i>=count||b==null) return;
			 packChache.put(i, b); 
			 index=i;
			setTime=System.currentTimeMillis();
			 try{
			 if(count>256){
                if(packChache.size()==256){
					int begin=(int)(i/256)*256;
					int end=begin+256;
					FileOutputStream out=new FileOutputStream(file); 
					for(int j=begin;j<end;j++){
						byte b1[]=(byte[])packChache.get(j);
						// Writing stops at the first missing packet.
						if(b1==null) break;
						out.write(b1); 
					}
                packChache.clear();
                downLoadOK();
				}
			 }else{
			   if(packChache.size()==count){
				    FileOutputStream out=new FileOutputStream(file); 
				    for(int j=0;j<count;j++){
						byte b1[]=(byte[])packChache.get(j);
						if(b1==null) break;
						out.write(b1);
					}
					out.close();
					packChache.clear();
					downLoadOK();
					timer.cancel();
					return;
			   }
				
			 }
			 }catch(FileNotFoundException e){
				 e.printStackTrace();
			 }catch(IOException e){
				 e.printStackTrace();
			 }
			
		}
		private void downLoadOK() {
			// Replaces buf, which intervalTime later reuses.
			buf=ByteBuffer.allocate(1024);
			byte head=8;
			buf.put(head).put(Config.longToBytes(address));
			try {
				buf.flip();
		 		datagramChannel.write(buf);
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		/**
		 * 返回消息给服务器
		 * 标识此次传输完成
		 */
		private void reOK(String tag){
			Log.i("sss", "tag:"+tag);
			buf.clear();
			byte bufHead=4;
			byte bufID=1;
			byte[] bytes=SubUtils.getURL();
			// Setting type to 3 means later two-argument downLoad calls no longer reach
			// downRevertMsg.
			type=3;
			//toServer
			try {
				// Frame: 4, 1, the SubUtils.getURL bytes, 3, the same bytes again, then the tag in
				// the platform's default charset.
				buf.put(bufHead).put(bufID).put(bytes).put(type).put(bytes).put(tag.getBytes());
				buf.flip();
		 		datagramChannel.write(buf);  
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
 }
