/*
 * Sends a file (startPush) or a stored message (startPushMsg) as numbered packets over a
 * DatagramChannel, in windows of 256. Each packet is byte 5, the index bytes from
 * Config.intToByte, the 8-byte add and up to 497 or 498 payload bytes. After each 256th packet the
 * sending thread waits on itself until pushOK notifies it. While it waits, isStart is false and
 * rePush can resend requested packets from list, the current window's chunks. pushOK clears list,
 * wakes the sender and, once sending has finished, removes the transfer from the Config
 * dictionaries. Both send methods block the calling thread.
 */
package cn.jalletec.paas.test.Utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Arrays;

public class PushNew {
	/**
	 * Chunks of the current window; slot is index%256.
	 */
	private ArrayList<byte[]> list;
   private Thread thread;
   /**
    * True while packets are being sent; rePush does nothing then.
    */
   private  boolean isStart=false;
	private boolean isFinish=false;
	private File file;
	public void setFile(File f)
	{
		file=f;
	}
	//标识符
	private  String tag=null;
	public void setTag(String tag){
		this.tag=tag;
		
	}
	public void startPush(DatagramChannel selectocChanne,long add){
		int index=0;
		ByteBuffer buf=ByteBuffer.allocate(1024);
		FileInputStream inputStream=null;
		try {
			inputStream=new FileInputStream(file); 
			byte blockB=5; 
			//打包
 			byte b[]=new byte[497];
 			list=new ArrayList<byte[]>();
 			int ch;
 			isStart=true;
			while((ch=inputStream.read(b))!=-1){
				// Copied because b is reused; the last chunk may be shorter, e.g. a 1000-byte file
				// gives 497, 497 and 6 bytes.
				byte[] temporary=Arrays.copyOf(b,ch);
				//加入缓存
				list.add(temporary);
				buf.clear();
				buf.put(blockB).put(Config.intToByte(index)).putLong(add).put(b,0,ch);
				buf.flip();
		 		int i;
		 		// A write of zero bytes is retried until the channel takes the packet.
		 		while((i=selectocChanne.write(buf))==0) Thread.yield();
		 		if(i<=0) break; 
		 		
		 			// After indexes 255, 511 and so on; wait releases the monitor so pushOK can
		 			// enter and notify.
		 			if((index+1)%256==0){
 		 			    thread=Thread.currentThread();
 		 			    synchronized (thread) { 
	 		 			   isStart=false;
	 		 			   thread.wait();
	 		 			   isStart=true;
 		 			   }
 						
 						}
		 		
		 		index++;
			}
	 		// Only set when the input ends normally; after an exception pushOK leaves the
	 		// dictionary entries.
	 		isFinish=true;
		 		Log.i("sss", "全部上传完成");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} finally {
			if(inputStream!=null) try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	public void startPushMsg(DatagramChannel selectocChanne,long add){
		int index=0;
		ByteBuffer buf=ByteBuffer.allocate(1024);
		int s=0;
		try {
			// Message bytes are looked up by the tag from setTag; s totals the bytes sent for the
			// log.
			byte[] bs = Config.PushMessageDictionary.get(tag);
			ByteArrayInputStream inputStream=new ByteArrayInputStream(bs); 
			byte blockB=5; 
			//打包
 			byte b[]=new byte[498];
 			list=new ArrayList<byte[]>();
 			int s1;
 			isStart=true;
			while((s1=inputStream.read(b))!=-1){
				s+=s1;
				byte[] temporary=Arrays.copyOf(b,s1);
				//加入缓存
				list.add(temporary);
				buf.clear();
				buf.put(blockB).put(Config.intToByte(index)).putLong(add).put(b,0,s1);
				buf.flip();
		 		int i;
		 		while((i=selectocChanne.write(buf))==0) Thread.yield();
		 		if(i<=0) break; 
		 		
		 			if((index+1)%256==0){
 		 			    thread=Thread.currentThread();
 		 			    synchronized (thread) { 
	 		 			   isStart=false;
	 		 			   thread.wait();
	 		 			   isStart=true;
 		 			   }
 						
 						}
		 		
		 		index++;
			}
	 		isFinish=true;
		 		Log.i("sss", "全部上传完成 "+s);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
	public void rePush(ArrayList<Integer> array,DatagramChannel selectocChanne,long add){
		// Ignored while sending, before any push, or with a null list of indexes.
		if(isStart||list==null||array==null) return ;
		ByteBuffer buf=ByteBuffer.allocate(1024);
		byte blockB=5; 		
		try {
			for(int i=0;i<array.size();i++){
				//toserver
				Integer value=array.get(i);
				if(value==null) continue;
				int index=value;
				// Maps a sequence index to its window slot, e.g. 300 gives 44; slots beyond list,
				// as after pushOK clears it, are skipped.
				int j=(int)(index%256);
				if(j<0||j>=list.size()) continue;
				byte[] temporary=list.get(j);
				buf.clear();
				buf.put(blockB).put(Config.intToByte(index)).putLong(add).put(temporary);
				buf.flip();
		 		// Single write; unlike the send loops it is not retried when zero bytes are
		 		// written.
		 		selectocChanne.write(buf);  
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	public void pushOK(long add){
		// Notifies only when the sender is waiting; a call while packets are still going out does
		// not clear list.
		if(thread!=null)
		synchronized (thread) {
			if(!isStart){ 
				list.clear();
				thread.notify();
			}
		}
		Log.i("sss", "pushOK");
		// The remaining entries are removed only after the whole input has been sent.
		if(isFinish) {
			Config.PushDictionary.remove(add);
			if(tag!=null) Config.PushMessageDictionary.remove(tag);
		}
	}
}
