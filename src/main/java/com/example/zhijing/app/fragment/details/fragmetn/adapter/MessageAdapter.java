/*
 * Binds each MessageModel to an item_message row, showing the asker's name, a friendly time, the
 * question and the avatar. If there is a reply, it then shows the first one as teacher text or as
 * an audio bar with a duration label, and the sending and failed states override that area last.
 * Taps and long presses do nothing locally: each posts a MessageEvent on the default EventBus with
 * the row position and a tag, and a subscriber elsewhere does the work. showTime and getRealView
 * share the minute and seconds fields, and messageModel and isreply hold whatever the last bound
 * row set.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageEvent;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.weight.CircleImageView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class MessageAdapter extends ListBaseAdapter<MessageModel> {
      
	 private Context context;
      private Imageloader imageloader;
    private TextView progressBar_text;
    /**
     * showTime fills these and getRealView reads them right after. Both are reset to null once a
     * label is built, so one row's duration does not carry into the next row.
     */
    private String seconds = null,minute=null;
    /**
     * This is overwritten from the isOk value of each row as it is bound, so it reflects the last
     * bound row, not any fixed position.
     */
    private boolean isreply=false;
    private MessageModel messageModel;
    public ProgressBar progressBar;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    public MessageAdapter(Context cxt){
        this.context = cxt;
        imageloader = Imageloader.getInstance(mContext);
    }
     
    /**
     * Returns the reply flag of whichever row was bound most recently, which depends on the order
     * in which Android drew the rows.
     */
    public boolean isIsreply(){
		return isreply;
	}
    
    
    
	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        // A new row and holder are created when there is no recycled view or when the keyed tag
        // lookup returns null. That key is a constant plus the position.
        if (convertView == null || convertView.getTag(2130837671+position) == null)
        {
            convertView = getLayoutInflater(context).inflate(R.layout.item_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2130837671+position));
        }
        else
        {
            holder = (ViewHolder) convertView.getTag(2130837671+position);
        }
        
        // A position beyond the data list, or a null model, returns the row without binding
        // anything.
        if(mDatas != null && position < mDatas.size()) {
        	 messageModel = mDatas.get(position);
             UserInfo userInfo=AppContext.getInstance().getUserInfo();
              if(messageModel != null) {
            	   // isreply later decides whether the reply icon shows when the message has no
            	   // reply yet.
            	   isreply=Boolean.valueOf(messageModel.getIsOk());
            	   holder.message_people.setText(messageModel.getUserName());
                   holder.message_time.setText(DateUtils.friendly_time(messageModel.getMsgTime()));
                   holder.message_question.setText(messageModel.getContent());
                   imageloader.DisplayImage(UrlConfig.Image_Url_Prefix+messageModel.getHeadPic(),holder.image);
                 
                   // Only the first entry of the reply list is displayed, and any further entries
                   // are ignored.
                   if(messageModel.getRepeat()!=null && messageModel.getRepeat().size()>0){
                	    MessageModel.Repeat repeat=messageModel.getRepeat().get(0); 
                	   if(repeat!=null){
                		   holder.teacher_image.setVisibility(View.VISIBLE);
                		   imageloader.DisplayImage(UrlConfig.Image_Url_Prefix+repeat.getHeadPic(), holder.teacher_image);
                		   // Type 1 shows the reply as text. Any other type hides the text block
                		   // and shows the audio bar.
                		   if(repeat.getType() ==1){
                               holder.message_typemessaage.setVisibility(View.VISIBLE);
                               holder.teacher_message.setText(repeat.getContent());
                           }else{
                               holder.message_typemessaage.setVisibility(View.GONE);
                                holder.message_audio.setVisibility(View.VISIBLE);
                                 // Audiostate 1 resets the progress to 0 and labels the bar as
                                 // tap-to-play with its length. Any other value shows the
                                 // now-playing label instead.
                                 if(messageModel.getAudiostate()==1){
                                	    holder.message_progressBar.setProgress(0);
                                    if(StringUtils.notBlank(repeat.getTimeLen())){
                                        showTime(repeat.getTimeLen());
                                        // Example: "05:30" gives minute "5" and seconds "30", so
                                        // the label reads 点击播放, two tabs, then 5'30". A short time
                                        // such as "45" sets only seconds, so the else branch
                                        // writes 45".
                                        if(StringUtils.notBlank(minute)){
                                          
                                            holder.mprogressBar_text.setText("点击播放"+"\t\t"+minute+"'");
                                            if(StringUtils.notBlank(seconds)){
                                                holder.mprogressBar_text.setText("点击播放"+"\t\t"+minute+"'"+seconds+"\"");
                                            }
                                        }else{
                                           holder.mprogressBar_text.setText("点击播放"+"\t\t"+seconds+"\"");
                                        }
                                        minute=null;
                                        seconds=null;
                                    }
                                }else{
                                    holder.mprogressBar_text.setText("正在播放");
                                }
                           }
                		   
                	   }
                	   
                   }else{
                       // The reply icon shows only when there is no reply yet, a user with a
                       // non-blank id is logged in, and the message's isOk flag is true.
                       if(userInfo!=null && StringUtils.notBlank(userInfo.getId()) && isreply){
                           holder.reply.setVisibility(View.VISIBLE);
                       }else{
                      	  holder.reply.setVisibility(View.GONE);
                       }
                   }
                  
                   // States 1 and 3 are checked after the reply block. Their sending or failed
                   // label and the current user's own avatar therefore replace whatever the reply
                   // branch set in the audio area.
                   if(messageModel.getState() ==1){
                	    holder.teacher_image.setVisibility(View.VISIBLE);
                       holder.message_audio.setVisibility(View.VISIBLE);
                       holder.mprogressBar_text.setText("发送中,请稍后");
                	   imageloader.DisplayImage(UrlConfig.Image_Url_Prefix+AppContext.getInstance().getUserInfo().getPic(), holder.teacher_image);
                   }
                   if(messageModel.getState() ==3){
                	    holder.teacher_image.setVisibility(View.VISIBLE);
                       holder.message_audio.setVisibility(View.VISIBLE);
                       holder.mprogressBar_text.setText("发送失败");
                
                        imageloader.DisplayImage(UrlConfig.Image_Url_Prefix+AppContext.getInstance().getUserInfo().getPic(), holder.teacher_image);
                     
                   }
                  
                   // Listeners are attached again on every bind, so the captured position always
                   // matches the row this recycled view now shows.
                   holder.reply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // Tag 1 asks for a reply to the message at this position.
						 MessageEvent msgEvent = new MessageEvent();
						 msgEvent.setPosition(position);
						 msgEvent.setTag(1);
			             EventBus.getDefault().post(msgEvent);	
					}
				});
                
                
                   // A long press posts tag 2, and people 1 marks the asker's question as the
                   // target.
                   holder.message_question.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						 MessageEvent msgEvent = new MessageEvent();
						 msgEvent.setPosition(position);
						 msgEvent.setTag(2);
						 msgEvent.setPeople(1);
			             EventBus.getDefault().post(msgEvent);
						 return true;
					}
				});
                   
                   // This posts tag 2 with people 2, marking the teacher's reply. The audio bar's
                   // long press below posts the same event.
                   holder.teacher_message.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						 MessageEvent msgEvent = new MessageEvent();
						 msgEvent.setPosition(position);
						 msgEvent.setTag(2);
						 msgEvent.setPeople(2);
			             EventBus.getDefault().post(msgEvent);
						 return true;
					}
				});
                     
                   holder.message_progressBar.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						 MessageEvent msgEvent = new MessageEvent();
						 msgEvent.setPosition(position);
						 msgEvent.setTag(2);
						 msgEvent.setPeople(2);
			             EventBus.getDefault().post(msgEvent);
						return true;
					}
				});
                   
                   // Tag 3 carries the tapped ProgressBar itself, so the subscriber gets this
                   // row's bar along with its position.
                   holder.message_progressBar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 MessageEvent msgEvent = new MessageEvent();
						 msgEvent.setView((ProgressBar)v);
						 msgEvent.setPosition(position);
						 msgEvent.setTag(3);
			             EventBus.getDefault().post(msgEvent);
						
					}
				});
                   
              }
        }
        return convertView;
	}
	
	// 展示播放时间
    public void showTime(String time){
        if(time.length() > 4){
        	
            if(!time.substring(0, 1).equals("0")){
                minute=time.substring(0, 2);
            }else if (!time.substring(1, 2).equals("0")){
                minute=time.substring(1, 2);
            }
           
            if(!time.substring(3, 4).equals("0")){
                seconds=time.substring(3,time.length());
            }else if (!time.substring(4, time.length()).equals("0")){
                seconds=time.substring(4,time.length());
            }
        }else{
           seconds=time;
        }
    }
	
	 /**
	  * Holds the row's child views, each looked up once in the constructor.
	  */
	 class ViewHolder{
	        private TextView message_people,message_time,message_question,teacher_message,mprogressBar_text;
	        private CircleImageView image,teacher_image;
	        private RelativeLayout message_audio,message_typemessaage;
	        private View message_view;
	        private ProgressBar message_progressBar;
	        private ImageView reply;
	         
	        public ViewHolder(View view){
	        	    message_people=(TextView)view.findViewById(R.id.details_message_people);
	        	    image=(CircleImageView)view.findViewById(R.id.details_message_image);
                    teacher_image=(CircleImageView)view.findViewById(R.id.details_teacher_image);
	        	    message_question=(TextView)view.findViewById(R.id.details_message_question);
	        	    teacher_message=(TextView)view.findViewById(R.id.details_teacher_message);
	        	    message_time=(TextView)view.findViewById(R.id.details_message_time);
	                message_progressBar=(ProgressBar)view.findViewById(R.id.mess_progressBar);
	        	    message_audio=(RelativeLayout)view.findViewById(R.id.details_message_typeaudio);
	        	    message_typemessaage=(RelativeLayout)view.findViewById(R.id.details_message_typemessaage);
		        	reply=(ImageView)view.findViewById(R.id.details_message_reply);
		        	message_view=view.findViewById(R.id.message_view);
		        	mprogressBar_text=(TextView)view.findViewById(R.id.mess_progressBar_text);

	        }
	    }
	

}
