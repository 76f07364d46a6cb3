/*
 * Fills a topic detail list: row 0 is a header built from the NewestModel given to setModel, and
 * each later row is a comment built from mDatas at that position. Every call inflates a fresh
 * layout and builds a new holder, so no row view is reused. The header shows the author, the text
 * with a colored #title# prefix, counts and time, plus either a picture grid or one sized picture
 * that opens a preview. Its like button and author area go to the listener from setClick. Comment
 * rows show the first reply with a colored prefix, open PersonalActivity from the commentator area
 * and post the row's model on EventBus when the question is tapped.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.PersonalActivity;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.NewestGridAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.fragment.details.model.TopicDetailModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.weight.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import photoselect.donkingliang.imageselector.PreviewActivity;
import photoselect.donkingliang.imageselector.entry.Image;

/**
 * 话题详细 适配器初始化
 */
public class TopicDetailAdapter extends ListBaseAdapter<TopicDetailModel> {
	private Imageloader mImageloader = null;
	private Context context;
	private View.OnClickListener click;
	private NewestModel model;
	/**
	 * Both the loading and the failure placeholder use the dynamicdefault drawable; these options
	 * go to the grid adapter for topics with several pictures.
	 */
	private final DisplayImageOptions options;
	private int listsize;
	public void setListsize(int listsize) {
		this.listsize = listsize;
	}

	/**
	 * The context is later cast to Activity to read the screen width and start the preview, so it
	 * must be an Activity.
	 */
	public TopicDetailAdapter(Context context) {
		this.context=context;
		mImageloader = Imageloader.getInstance(context);
		options = new DisplayImageOptions.Builder().showImageOnFail(context.getResources().getDrawable(R.drawable.dynamicdefault))
				.showImageOnLoading(context.getResources().getDrawable(R.drawable.dynamicdefault)).build();
	}

	/**
	 * Shared by the header's like button and author area, so the receiver has to tell them apart
	 * by the clicked view.
	 */
	public  void  setClick(View.OnClickListener click){
		this.click=click;
	}

	/**
	 * Replaces the header data and redraws the list so row 0 picks up the new model.
	 */
	public void setModel(NewestModel model) {
		this.model = model;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Row 0 draws the header instead of mDatas.get(0), so that entry only fills a slot. When
		// it is the only entry and its realname is empty, state 3 is set before the base count is
		// returned.
		if (getDataSize() == 1 && StringUtils.isEmpty(mDatas.get(0).getRealname())) {
			setState(3);
		}
		return super.getCount();
	}
	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		if(position==0) {
			convertView = getLayoutInflater(context).inflate(R.layout.topic_newest, null);
			ViewHolder holder = new ViewHolder(convertView);
			// Without a model the header keeps its inflated contents, but the listeners below are
			// still attached.
			if (model != null) {
				holder.topic_promulgator.setText(model.getRealname());
				String content = "#" + model.getTitle() + "#" + model.getContent();
				// The color runs through the second '#'. Title "AI" and content "hi" give
				// "#AI#hi"; indexOf from 1 finds 3, so index is 4 and "#AI#" is colored. A '#'
				// inside the title ends the color earlier.
				int index = content.indexOf("#", 1) + 1;
				SpannableStringBuilder span = span(context, content, context.getResources().getColor(R.color.topic_color), index);
				holder.topic_content.setText(span);
				holder.topic_message.setText(model.getReplynum());
				holder.topic_praise.setText(model.getLikenum());
				holder.topic_time.setText(model.getCreated_at());
				holder.topic_praise.setSelected(model.getIsLike());
				/**图像加载*/
				mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + model.getHeadPic(), holder.topic_circleimage);

				if (model.getPic() != null && model.getPic().size() > 0) {
					// Two or more pictures go to the grid, and exactly one non-blank picture goes
					// to the single image. A null or empty list, or one blank picture, leaves both
					// views as the layout set them.
					if (model.getPic().size() > 1) {
						holder.topic_gridView.setVisibility(View.VISIBLE);
						holder.topic_imgage.setVisibility(View.GONE);
						holder.topic_gridView.setAdapter(new NewestGridAdapter(context, model.getPic(), options));
					} else {
						if (model.getPic().size() == 1 && StringUtils.notBlank(model.getPic().get(0))) {
							holder.topic_imgage.setVisibility(View.VISIBLE);
							holder.topic_gridView.setVisibility(View.GONE);
							ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + model.getPic().get(0), holder.topic_imgage);
							mImageloader.getBitmap(UrlConfig.Image_Url_Prefix + model.getPic().get(0));
							// Image type 1 gets a landscape box and any other type a portrait box,
							// both sized from the screen width. On a 1080-pixel screen type 1 is
							// 669 by 501 and other types are 507 by 674, each value truncated by
							// the int cast.
							if(model.getImageType()==1){
								ViewGroup.LayoutParams wParams = holder.topic_imgage.getLayoutParams();
								wParams.width= (int) (((Activity)context).getWindowManager().getDefaultDisplay().getWidth()*0.62);
								wParams.height=(int)(wParams.width*0.75);
							}else{
								ViewGroup.LayoutParams hParams = holder.topic_imgage.getLayoutParams();
								hParams.width=(int)(((Activity)context).getWindowManager().getDefaultDisplay().getWidth()*0.47);
								hParams.height=(int)(hParams.width*1.33);
							}
							holder.topic_imgage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ArrayList<Image> image=new ArrayList<>();
									// The preview gets a one-item list holding only the first
									// picture, passed as both image arguments together with this
									// adapter position.
									if(StringUtils.notBlank(model.getPic().get(0))) {
										Image imagemodel = new Image(model.getPic().get(0), 0, "");
										image.add(imagemodel);
									}
									PreviewActivity.openActivity((Activity) context, image, image, false, 9, position, 0);
								}
							});
						}
					}
				}
			}
			holder.topic_praise.setOnClickListener(click);
			holder.personal.setOnClickListener(click);
		}else if (position < mDatas.size()){
			convertView = getLayoutInflater(context).inflate(R.layout.topicdetail_message, null);
			ViewHolde holde = new ViewHolde(convertView);
           TopicDetailModel topicDetailModel=mDatas.get(position);
			if(topicDetailModel!=null) {
				holde.message_people.setText(topicDetailModel.getRealname());
				mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + topicDetailModel.getHeadPic(), holde.image);
				holde.message_question.setText(topicDetailModel.getContent());
				holde.message_time.setText(topicDetailModel.getCreated_at());
				if (topicDetailModel.getRepeat()!= null &&topicDetailModel.getRepeat().size()>0){
					holde.teacher_message.setVisibility(View.VISIBLE);
					// Only the first reply is shown. The text from its start through the first ':'
					// found after index 0 is colored, so a colon in the name or in the reply
					// string ends the color at that point.
					String content=topicDetailModel.getRepeat().get(0).getRealname()+context.getResources().getString(R.string.replay)
								+":" + topicDetailModel.getRepeat().get(0).getContent();
						int index=content.indexOf(":",1)+1;
						SpannableStringBuilder span=span(context,content,context.getResources().getColor(R.color.orange),index);
						holde.teacher_message.setText(span);
				}else {
					holde.teacher_message.setVisibility(View.GONE);
				}
             }
			holde.topicdetails_message_commentator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent(context, PersonalActivity.class);
					// mDatas is read at click time, so the id comes from whatever entry holds this
					// position when the tap happens.
					inten.putExtra("targetId",mDatas.get(position).getUserId());
					inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(inten);
				}
			});
			holde.message_question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts the whole row model on the default EventBus for subscribers elsewhere
					// to handle.
					EventBus.getDefault().post(mDatas.get(position));
				}
			});
		}
		return convertView;
	}
   /**
    * Holder for comment rows. It is created on every bind, so it only caches view lookups for that
    * one call.
    */
   class  ViewHolde{

	   private TextView  message_people;
	   private TextView  message_question;
	   private TextView  teacher_message;
	   private CircleImageView  image;
	   private TextView  message_time;
	   private RelativeLayout  message_typemessaage;
	   private LinearLayout  topicdetails_message_commentator;

	   public  ViewHolde (View view){
		   message_people= (TextView) view.findViewById(R.id.topic_details_message_people);
		   image= (CircleImageView) view.findViewById(R.id.topic_details_message_image);
		   message_question= (TextView) view.findViewById(R.id.topic_details_message_question);
		   teacher_message= (TextView) view.findViewById(R.id.topic_details_teacher_message);
		   message_time= (TextView) view.findViewById(R.id.topic_details_message_time);
		   message_typemessaage= (RelativeLayout) view.findViewById(R.id.topic_details_message_typemessaage);
		   topicdetails_message_commentator= (LinearLayout) view.findViewById(R.id.topicdetails_message_commentator);
	   }
   }
	/**
	 * Holder for the header row, with views looked up from the topic_newest layout.
	 */
	class ViewHolder {
		    private CircleImageView topic_circleimage;
		    private TextView  topic_promulgator;
		    private TextView topic_time;
		    private TextView  topic_content;
		    private TextView  topic_message;
		    private TextView  topic_praise;
		    private ImageView topic_imgage;
		    private GridView  topic_gridView;
		    private RelativeLayout personal;
			public  ViewHolder(View view){
				topic_circleimage= (CircleImageView) view.findViewById(R.id.topic_circleimage);
			   topic_promulgator= (TextView) view.findViewById(R.id.topic_promulgator);
			   topic_time= (TextView) view.findViewById(R.id.topic_time);
				topic_content= (TextView) view.findViewById(R.id.topic_content);
				topic_message= (TextView) view.findViewById(R.id.topic_message);
				topic_praise= (TextView) view.findViewById(R.id.topic_praise);
				topic_imgage= (ImageView) view.findViewById(R.id.topic_imgage);
				topic_gridView= (GridView) view.findViewById(R.id.topic_gridView);
				personal = (RelativeLayout) view.findViewById(R.id.personal);
			}
      }
	/**
	 * Colors characters [0, index) of content; EXCLUSIVE_EXCLUSIVE keeps text inserted at either
	 * edge uncolored. When a caller's indexOf finds no marker it returns -1, so index is 0 and
	 * nothing is colored.
	 */
	public SpannableStringBuilder span(Context context,String content,int color,int index){
		SpannableStringBuilder spannable=new SpannableStringBuilder(content);
		spannable.setSpan(new ForegroundColorSpan(color),0,index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
