/*
 * Listens on a DatagramChannel on a background thread and hands each readable key to
 * RevertManageFactory. start launches a CallBack thread, which opens a Selector, registers the
 * channel for reading and loops on select until an IOException ends it. The handler is read for
 * each packet, so setHandler affects packets that arrive after the call.
 */
package cn.jalletec.paas.test.Utils;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * 回传管理类
 * 用于监听通道并处理回传的消息
 *
 */
public class Revert {

	/**
	 * 通道
	 */
	private DatagramChannel datagramChannel;
	/**
	 * Passed to RevertManageFactory for each readable key; setHandler swaps it for later packets.
	 */
	private Handler handler;
	/**
	 * 
	 * @param datagramChannel
	 * @param handler
	 */
	public Revert(DatagramChannel datagramChannel,Handler handler) {
		this.datagramChannel=datagramChannel;
		this.handler=handler;
	}
	
	public void start(){
		CallBack back=new CallBack(this);
		// Each call starts a separate listener thread with its own Selector.
		new Thread(back).start();
	}
	public DatagramChannel getDatagramChannel() {
		return datagramChannel;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	

	/**
	 * 通道监听线程
	 *
	 */
	private class CallBack implements Runnable{
		private Revert revert;
		public CallBack(Revert recover) {
		revert=recover;
		}
		@Override
		public void run() {
			Iterator keyIterator;
			Set selectedKeys;
			Selector selector = null;
			try {
				Log.i("sss", " CallBack");
				selector = Selector.open();
				// Registration requires the channel to be in non-blocking mode.
				datagramChannel.register(selector, SelectionKey.OP_READ);
				while(true){
					// Blocks until the channel is readable; a result of 0 simply selects again.
					int readyChannels=selector.select();
					 if(readyChannels == 0) continue;
					 selectedKeys = selector.selectedKeys();
					 keyIterator = selectedKeys.iterator();
					 while(keyIterator.hasNext()){
						 SelectionKey key=(SelectionKey) keyIterator.next();
						 // Only OP_READ is registered, so only the readable branch does work; the
						 // others just log.
						 if (key.isAcceptable()) {
				                 Log.i("sss", "key.isAcceptable()");
						 }else if(key.isConnectable()){ 
							 Log.i("sss", "key.isConnectable()");
					        }else if(key.isReadable()){
					        	Log.i("sss", "key.isReadable()");
						        // Runs on the listener thread, so the next key waits until it
						        // returns.
						        RevertManageFactory.build(key,revert,handler).run();
					        }else if(key.isWritable()){
					        	Log.i("sss", "key.isWritable()");
	 
					        }
					 // The selector does not clear its selected-key set, so without this the same
					 // key would be handled again.
					 keyIterator.remove();
					 }
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing the selector also cancels the channel's registration with it.
				if (selector != null) {
					try {
						selector.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}			
			
		}

		
	}
}
