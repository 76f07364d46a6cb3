/*
 * Drives a course detail list whose first row carries the course catalogue, teacher card and a
 * collapsible description, and whose rows each show one student message with an optional teacher
 * reply. With no messages, the adapter still reports one row so the header can appear; getDataSize
 * then sets isselfchange so the bind step skips the message part. Reply audio starts from a click
 * on a row's progress bar. That click stores the row index, model and bar in fields, startaudio
 * starts or stops the MediaPlayer, and handler polls it once a second to move the bar and reset
 * the row when playback ends.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.fragment.details.TeacherDetailsActivity;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.IntroduceModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.MessageModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.MediaPlayUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.weight.CircleImageView;
import com.example.zhijing.app.widget.CustomListView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroduceAdapter extends RecycleBaseAdapter implements View.OnClickListener {
	private Context context;
	private IPaasApplication iapp;
	private TextView progressText;
	private ResourceManagement resourceManagement;
	private List<DirectoryModel> directoryList;
	private IntroduceModel introduceModel;
	private DirectoryAdapter directoryAdapter;
	private AdapterView.OnItemClickListener onItem;
	private String teacherId;
	private Imageloader imageloader;
	private Boolean isBuy;
	private Drawable drawable;
	private int tag;
	private boolean isExpand;
	/**
	 * True when there are no messages; written by getDataSize and read later in the same bind.
	 */
	private  boolean isselfchange=false;
	private Dialog delete;
	/**
	 * Row of the last tapped audio bar. It is set together with messageModel and progressBar just
	 * before startaudio, which reads all three.
	 */
	private  int index;
	private MessageModel item;
	private int people;
	private String minute;//音频分钟
	private String seconds;//音频秒
	public MessageModel messageModel;
	/**
	 * -1 means nothing has played yet. Comparing it with index tells a toggle on the same row from
	 * a switch to another row.
	 */
	private int lastaudioposition = -1;
	/**
	 * Number of description lines shown while collapsed.
	 */
	private int maxDescripLine = 6;
	private ProgressBar progressBar;
	/**
	 * Current reply player; replaced each time playback starts.
	 */
	public MediaPlayer audioMedia;
	public IntroduceAdapter(Context context, IPaasApplication iapp, ResourceManagement resourceManagement) {
		this.context = context;
		this.iapp = iapp;
		this.resourceManagement = resourceManagement;

		imageloader = Imageloader.getInstance(context);
	}
	public void setDirectoryList(List<DirectoryModel> list) {
		directoryList = list;
	}

	public void setIntroduceModel(IntroduceModel introduceModel) {
		this.introduceModel = introduceModel;
	}

	public void setListListener(AdapterView.OnItemClickListener onItem) {
		this.onItem = onItem;
	}

	@Override
	public int getDataSize() {
		// Starts at 1 so the header row still exists when there are no messages; e.g. 0 messages
		// report 1 row and 3 messages report 3.
		int size = 1;
		if(_data.size()==0){
			isselfchange = true;
		}else{
			isselfchange = false;
			size = _data.size();
		}

		return size;
	}

	public ArrayList data() {
		return _data;
	}

	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		LayoutInflater inflater = getLayoutInflater(parent.getContext());
		return inflater.inflate(R.layout.fragment_recy_item, null);
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, final int position) {
		super.onBindItemViewHolder(holder, position);
		final ViewHolder vh = (ViewHolder) holder;
		// getDataSize never returns less than 1, so in effect this depends only on introduceModel
		// being set.
		if (getDataSize() > 0 && introduceModel != null) {
			vh.rety_item.setVisibility(View.VISIBLE);
		}
		if (position == 0) {
			//若是第一个则显示课程目录和简介信息
			vh.LinearLayout.setVisibility(View.VISIBLE);
			if (directoryList != null) {
				// A new DirectoryAdapter is built each time row 0 binds, and the field now points
				// to it, which the setBuy call further down relies on.
				directoryAdapter = new DirectoryAdapter(context);
				vh.listView.setAdapter(directoryAdapter);
				// the catalogue rows are inner objects of a CourseModel
				directoryAdapter.addData(JSON.parseObject("{\"courseCatalog\":" + JSON.toJSONString(directoryList) + "}", CourseModel.class).getCourseCatalog());
			} else {
				//若没有数据则不显示目录标题栏
				vh.text_directory.setVisibility(View.GONE);
				vh.view_directory.setVisibility(View.GONE);
			}
			if (introduceModel != null) {
				vh.name.setText(introduceModel.getTeacherName());
				vh.lable.setText(introduceModel.getProfessional());
				vh.describe.setText(introduceModel.getCourseIntro());
				// startaudio reads isBuy, and it is only assigned when row 0 binds with a model.
				isBuy = Boolean.valueOf(introduceModel.getIsBuy());
				teacherId = introduceModel.getTeacherId();
				// Posted so the line count is read after layout has wrapped the text. Example: 9
				// lines clip the view to 6 line heights and show the expand button; 4 lines leave
				// the height alone and hide it.
				vh.describe.post(new Runnable() {
					@Override
					public void run() {
						if(vh.describe.getLineCount()>maxDescripLine) {
							vh.describe.setHeight(maxDescripLine * vh.describe.getLineHeight());
						}
						vh.text_catch.setVisibility(vh.describe.getLineCount()>maxDescripLine?View.VISIBLE:View.GONE);
						vh.text_pack.setVisibility(View.GONE);
					}
				});

				imageloader.DisplayImage(UrlConfig.Image_Url_Prefix + introduceModel.getTeacherPic(), vh.image);
				if (directoryAdapter != null) {
					directoryAdapter.setBuy(Boolean.valueOf(introduceModel.getIsBuy()));
				}
			} else {
				vh.describe.setText("暂无数据");
			}
		} else {
			vh.LinearLayout.setVisibility(View.GONE);
		}
		// Separator under every row but the last; with 3 messages, rows 0 and 1 show it and row 2
		// does not.
		vh.message_view.setVisibility(position < getDataSize()-1 ? View.VISIBLE : View.GONE);
		if (_data.size() > 0&&! isselfchange) {
			vh.delatils_message_view.setVisibility(View.VISIBLE);
			vh.no_message.setVisibility(View.GONE);
		  vh.delatils_message.setVisibility(View.VISIBLE);
		// The item field is overwritten by every bind, so it only reflects the row bound most
		// recently.
		item = (MessageModel) _data.get(position);
		if (item != null) {
			vh.message_people.setText(item.getUserName());
			vh.message_time.setText(DateUtils.friendly_time(item.getMsgTime()));
			vh.message_question.setText(item.getContent());
			imageloader.DisplayImage(UrlConfig.Image_Url_Prefix + item.getHeadPic(), vh.message_image);
			// Reply views are hidden first so a recycled row does not keep a reply from the row it
			// showed before.
			vh.teacher_image.setVisibility(View.GONE);
			vh.message_typemessaage.setVisibility(View.GONE);
			vh.message_audio.setVisibility(View.GONE);
			if(item.getRepeat()!=null&& item.getRepeat().size()>0){
				final MessageModel.Repeat repeat= (MessageModel.Repeat) item.getRepeat().get(0);
				if(repeat !=null){
					vh.teacher_image.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(UrlConfig.Image_Url_Prefix + repeat.getHeadPic(), vh.teacher_image);
					// Type 1 is a text reply. Any other type is treated as audio whose content
					// startaudio parses as the playback URI.
					if(repeat.getType()==1){
						vh.message_typemessaage.setVisibility(View.VISIBLE);
						vh.message_audio.setVisibility(View.GONE);
						vh.teacher_message.setText(repeat.getContent());
					}else{
						vh.message_audio.setVisibility(View.VISIBLE);
						vh.message_typemessaage.setVisibility(View.GONE);
						// Audio state 1 means idle and shows the play label with the duration; any
						// other state shows the playing label.
						if(item.getAudiostate()==1){
							vh.message_progressBar.setProgress(0);

							if(StringUtils.notBlank(repeat.getTimeLen())) {
								// Example: a time length of "05:30" gives minute "5" and seconds
								// "30", so the label ends in 5'30"; "45" gives only seconds,
								// ending in 45".
								showTime(repeat.getTimeLen());
								if(StringUtils.notBlank(minute)){
									vh.progressBar_text.setText("点击播放"+"\t"+"\t"+minute+"'");
									if(StringUtils.notBlank(seconds)){
										vh.progressBar_text.setText("点击播放"+"\t"+"\t"+minute+"'"+seconds+"\"");
									}
								}else{
									vh.progressBar_text.setText("点击播放"+"\t"+"\t"+seconds+"\"");
								}
							}
							// showTime writes a field only for a nonzero part, so clearing both
							// stops the next row from inheriting this row's minutes or seconds.
							minute=null;
							seconds=null;
						}else{
							vh.progressBar_text.setText("正在播放");
						}
					}
				}
			}
			// The listener captures this row's position and copies the row state into fields
			// before startaudio runs. Playback is attempted only when Utils.toLogin(context)
			// returns true.
			vh.message_progressBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index =position;
					messageModel = (MessageModel) _data.get(position);
					progressBar=vh.message_progressBar;
					if(Utils.toLogin(context)){
						startaudio();
					}
				}
			});
		}
	}else{
		// Reached when there are no messages, or when getDataSize flagged the list as empty.
		setLoadFinishText(R.string.empty);
	}


		vh.text_catch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expands to the full text height by multiplying the line height by the actual
				// line count.
				vh.describe.setHeight(vh.describe.getLineHeight() * vh.describe.getLineCount());
				vh.text_catch.setVisibility(View.GONE);
				vh.text_pack.setVisibility(View.VISIBLE);
			}
		});

		vh.text_pack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapses back to maxDescripLine lines and swaps the buttons again.
				vh.describe.setHeight(vh.describe.getLineHeight() * maxDescripLine);
				vh.text_catch.setVisibility(View.VISIBLE);
				vh.text_pack.setVisibility(View.GONE);
			}
		});

		vh.introduce_infor.setOnClickListener(this);
		vh.listView.setOnItemClickListener(onItem);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.introduce_infor:
				// The teacher page needs the teacher id, so taps before the course intro has
				// loaded do nothing.
				if (introduceModel == null) {
					break;
				}
				intent = new Intent(context, TeacherDetailsActivity.class);
				intent.putExtra("teacherId", introduceModel.getTeacherId());
				context.startActivity(intent);
				break;
			default:break;
		}
		
	}
	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
		private LinearLayout LinearLayout;
		private TextView message_people;
		private ProgressBar message_progressBar;
		private CircleImageView image;
		private CircleImageView message_image,teacher_image;
		private TextView message_question;
		private TextView message_time,teacher_message;
		private TextView name, lable, describe;
		private RelativeLayout introduce_infor,message_audio,message_typemessaage,no_message;
		private LinearLayout rety_item,delatils_message;
		private CustomListView listView;
		private View message_view;
		private TextView chapter, progressBar_text;
		private TextView text_directory;
		private Button text_pack;
		private View view_directory;
		private Button text_catch;
		private View	delatils_message_view;
		public ViewHolder(int type, View view) {
			super(type, view);
			LinearLayout = (LinearLayout) view.findViewById(R.id.recy_linearLayout);
			rety_item = (LinearLayout) view.findViewById(R.id.fragment_rety_item);
			message_people = (TextView)view.findViewById(R.id.message_people);
			image = (CircleImageView) view.findViewById(R.id.introduce_image);
			message_image = (CircleImageView) view.findViewById(R.id.message_image);
			teacher_image = (CircleImageView) view.findViewById(R.id.teacher_image);
			message_question = (TextView) view.findViewById(R.id.message_question);
			teacher_message = (TextView) view.findViewById(R.id.teacher_message);
			message_time = (TextView) view.findViewById(R.id.message_time);
			name = (TextView) view.findViewById(R.id.introduce_name);
			lable = (TextView) view.findViewById(R.id.introduce_lable);
			describe = (TextView) view.findViewById(R.id.course_describe);
			introduce_infor = (RelativeLayout) view.findViewById(R.id.introduce_infor);
			listView = (CustomListView) view.findViewById(R.id.recy_listview);
			message_progressBar = (ProgressBar)view.findViewById(R.id.message_progressBar);
			message_audio = (RelativeLayout) view.findViewById(R.id.message_typeaudio);
			message_typemessaage = (RelativeLayout) view.findViewById(R.id.message_typemessaage);
			message_view = view.findViewById(R.id.message_view);
			text_directory = (TextView) view.findViewById(R.id.text_directory);
			view_directory = view.findViewById(R.id.view_directory);
			progressBar_text = (TextView)view.findViewById(R.id.progressBar_text);
			delatils_message= (LinearLayout)view.findViewById(R.id.delatils_message);
			text_catch =(Button)view.findViewById(R.id.text_catch);
			delatils_message_view= view.findViewById(R.id.delatils_message_view);
			no_message = (RelativeLayout)view.findViewById(R.id.no_message);
			text_pack = (Button)view.findViewById(R.id.text_pack);
		}
	}
	/**
	 * Reads a time string laid out as two digits, a separator, then seconds. A leading zero digit
	 * is dropped, and a part that is all zero leaves its field unset. Examples: "12:05" gives
	 * minute "12" and seconds "5"; "00:30" leaves minute unset and gives seconds "30". A string of
	 * 4 characters or fewer is taken whole as seconds.
	 */
	public  void showTime(String time) {
		if (time.length() > 4) {
			if (!time.substring(0, 1).equals("0")) {
				minute = time.substring(0, 2);
			} else {
				if (!time.substring(1, 2).equals("0")) {
					minute = time.substring(1, 2);
				}
			}
			if (!time.substring(3, 4).equals("0")) {
				seconds = time.substring(3, time.length());
			} else {
				if (!time.substring(4, time.length()).equals("0")) {
					seconds = time.substring(4, time.length());
				}
			}
		} else {
			seconds = time;
		}
	}
	/**
	 * Buyers only. Tapping the playing row again stops it. Tapping another row stops and releases
	 * the current player, marks the old row idle, and starts the new reply. In both start paths
	 * the bar's maximum is set to the duration, so handler positions map straight onto it.
	 */
	public void startaudio() {
		if(isBuy){
			// The same row was tapped again, so this toggles between stop and replay.
			if(lastaudioposition==index){
				if(audioMedia!=null && audioMedia.isPlaying()){
					audioMedia.stop();
					messageModel.setAudiostate(1);
				}else {
					messageModel.setAudiostate(2);
					Uri uri = Uri.parse(((MessageModel.Repeat) messageModel.getRepeat().get(0)).getContent());
					audioMedia = MediaPlayUtils.audioMedia(context, uri);
					// The maximum is the player's duration, and handler later sets progress from
					// the current position in the same units.
					progressBar.setMax(audioMedia.getDuration());
					lastaudioposition = index;
					// Starts the once-a-second polling loop in handler.
					handler.sendEmptyMessage(1);
				}
			}else{
				if(audioMedia!=null && audioMedia.isPlaying()){
					// lastaudioposition is the previous row here, so that row's label returns to
					// the idle duration text.
					MessageModel messModel = (MessageModel) _data.get(lastaudioposition);
					messModel.setAudiostate(1);
					audioMedia.stop();
					audioMedia.release();
				}
				messageModel.setAudiostate(2);
				Uri uri = Uri.parse(((MessageModel.Repeat) messageModel.getRepeat().get(0)).getContent());
				audioMedia= MediaPlayUtils.audioMedia(context, uri);
				progressBar.setMax(audioMedia.getDuration());
				lastaudioposition = index;
				handler.sendEmptyMessage(1);
			}
			// Refreshes all rows so both the old and the new row show their updated labels.
			notifyDataSetChanged();
		}else{
			ToastUtils.showToast(context, "购买后可收听讲师回复");
		}

	}
	/**
	 * On each tick, moves the shared progressBar to the player's current position and schedules
	 * another tick in 1000 ms while audio plays. When playback has stopped or finished, it marks
	 * the current message idle and refreshes the list, which ends the loop. It relies on
	 * audioMedia, progressBar and messageModel having been set by startaudio.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressBar.setProgress(audioMedia.getCurrentPosition());
			if(audioMedia.isPlaying()){
				this.sendEmptyMessageDelayed(1,1000);
			}else{
				messageModel.setAudiostate(1);
				notifyDataSetChanged();
			}
		}
	};
}
