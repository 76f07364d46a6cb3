/*
 * Shows a salon's detail page as a RecyclerView that always has exactly one row. The row holds the
 * teacher's photo, name and label, a course intro that can be collapsed, a catalogue list and an
 * HTML body in a WebView, or a loading or error view instead. Callers pass data in with
 * setDetailModel and setDirectoryList and choose what is shown with setState. Each of these calls
 * notifyDataSetChanged, so the single row is bound again from the current fields. Taps on the
 * loading layout are passed to the OnSingleViewClickListener given to the constructor.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.DirectoryAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.MicroDetailsModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.WebViewUtils;
import com.example.zhijing.app.weight.CircleImageView;
import com.example.zhijing.app.widget.CustomListView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.StringUtils;

import java.util.List;

/**
 * 沙龙详情的适配器
 */
public class SalonDetailsAdapter extends RecyclerView.Adapter<SalonDetailsAdapter.ViewHolder>{
	private static final String TAG = "TopicsDetailAdapter";
	private Context context;
	private WebViewUtils webViewUtils;
	private OnSingleViewClickListener mListener;
	private MicroDetailsModel microDetailsModel;
	private List<DirectoryModel> directoryList;
	private Imageloader mImageloader = null;
	/**
	 * Number of description lines kept visible while collapsed; the post-layout check and the
	 * collapse button both size the TextView to this many line heights.
	 */
	private int maxDescripLine = 6;
	private AdapterView.OnItemClickListener onItem;
	public static final int STATE_INFO = 0; // 内容正常
	public static final int STATE_ERROR = 1; // 出错
	public static final int STATE_LOADING = 2; // 加载中

	/**
	 * Starts at 0, which is STATE_INFO, so content is bound until setState picks another value; a
	 * value matching no constant leaves only the loading-layout click listener set on bind.
	 */
	private int state;

	public SalonDetailsAdapter(Context context,
							   OnSingleViewClickListener lis) {
		this.context = context;
		mListener = lis;
		mImageloader = Imageloader.getInstance(context);
		webViewUtils = new WebViewUtils();
	}

	/**
	 * A null list hides the catalogue section on the next bind; any non-null list, even an empty
	 * one, shows it.
	 */
	public void setDirectoryList(List<DirectoryModel> directoryList){
		this.directoryList = directoryList;
		notifyDataSetChanged();
	}

	/**
	 * While this stays null, an info-state bind fills no content views but still attaches the
	 * expand, collapse and list-item listeners.
	 */
	public void setDetailModel(MicroDetailsModel microDetailsModel){
		this.microDetailsModel = microDetailsModel;
		notifyDataSetChanged();
	}

	/**
	 * Does not rebind; the listener reaches the catalogue list only on the next onBindViewHolder,
	 * for example after a setter that calls notifyDataSetChanged.
	 */
	public void setListListener(AdapterView.OnItemClickListener onItem){
		this.onItem = onItem;
	}

	public void setState(int state) {
		this.state = state;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_salon, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int i) {
		// State picks the type passed to the loading layout (4 with content, 2 while loading, 1 on
		// error) and whether the content block is visible.
		switch (state){
			case STATE_INFO:
				if (microDetailsModel != null) {
					holder.loading_layout.setErrorType(4);
					holder.salon_detail_item.setVisibility(View.VISIBLE);
					Imageloader.getInstance(context).DisplayImage(UrlConfig.Image_Url_Prefix + microDetailsModel.getTeacherPic(), holder.salon_detail_image);
					holder.salon_detail_name.setText(microDetailsModel.getTeacherName());
					holder.salon_detail_lable.setText(microDetailsModel.getProfessional());
					if(StringUtils.notBlank(microDetailsModel.getCourseIntro())){
						holder.salon_detail_intro.setVisibility(View.VISIBLE);
						holder.salon_detail_describe.setText(microDetailsModel.getCourseIntro());
						// Deferred with post so the measurement runs after the TextView has laid
						// out the new text, when getLineCount reflects wrapping. With 9 lines of
						// 40 px the height is clamped to 6 × 40 = 240 px and the expand button
						// shows; with 4 lines the height is left alone and the button is hidden.
						// The collapse button starts hidden either way.
						holder.salon_detail_describe.post(new Runnable() {
							@Override
							public void run() {
								if(holder.salon_detail_describe.getLineCount() > maxDescripLine){
									holder.salon_detail_describe.setHeight(holder.salon_detail_describe.getLineHeight() * maxDescripLine);
								}
								holder.salon_detail_text_catch.setVisibility(holder.salon_detail_describe.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
								holder.salon_detail_text_pack.setVisibility(View.GONE);
							}
						});
					}else{
						holder.salon_detail_intro.setVisibility(View.GONE);
					}
					if(directoryList != null){
						holder.salon_detail_directory.setVisibility(View.VISIBLE);
						// A new DirectoryAdapter is made on every bind, so no rows carry over from
						// an earlier list. Its rows come from serializing directoryList to JSON,
						// wrapping that under the courseCatalog key and parsing it as a
						// CourseModel, so fields are matched by their JSON names.
						DirectoryAdapter directoryAdapter = new DirectoryAdapter(context);
						holder.salon_detail_listview.setAdapter(directoryAdapter);
						// the catalogue rows are inner objects of a CourseModel
						directoryAdapter.addData(JSON.parseObject("{\"courseCatalog\":" + JSON.toJSONString(directoryList) + "}", CourseModel.class).getCourseCatalog());
						// Purchase status comes from the detail model, not from the catalogue
						// items, and is passed after the rows are added.
						directoryAdapter.setBuy(microDetailsModel.getIsBuy());// 是否购买
					}else{
						holder.salon_detail_directory.setVisibility(View.GONE);
					}
					if(StringUtils.notBlank(microDetailsModel.getSalonHTML())){
						holder.salon_eliteDetail.setVisibility(View.VISIBLE);
						// The cast requires the adapter's context to be an Activity; any other
						// Context throws ClassCastException here.
						webViewUtils.WebViewLoad(holder.salon_eliteDetail, microDetailsModel.getSalonHTML(), (Activity)context);
					}else{
						holder.salon_eliteDetail.setVisibility(View.GONE);
					}
				}
				// Expanding sets the height to all lines, e.g. 9 lines × 40 px = 360 px, and swaps
				// the expand button for the collapse button; collapsing restores 6 × line height
				// and swaps them back.
				holder.salon_detail_text_catch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.salon_detail_describe.setHeight(holder.salon_detail_describe.getLineHeight() * holder.salon_detail_describe.getLineCount());
						holder.salon_detail_text_catch.setVisibility(View.GONE);
						holder.salon_detail_text_pack.setVisibility(View.VISIBLE);
					}
				});
				holder.salon_detail_text_pack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.salon_detail_describe.setHeight(holder.salon_detail_describe.getLineHeight() * maxDescripLine);
						holder.salon_detail_text_catch.setVisibility(View.VISIBLE);
						holder.salon_detail_text_pack.setVisibility(View.GONE);
					}
				});
				// A null onItem clears any item listener on the catalogue list.
				holder.salon_detail_listview.setOnItemClickListener(onItem);
				break;
			case STATE_LOADING:
				holder.loading_layout.setErrorType(2);
				holder.salon_detail_item.setVisibility(View.GONE);
				break;
			case STATE_ERROR:
				holder.loading_layout.setErrorType(1);
				holder.salon_detail_item.setVisibility(View.GONE);
				break;
		}

		// Registered in every state; if the constructor got no listener, taps on the loading
		// layout do nothing here.
		if(mListener != null)
			holder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mListener.onSingleViewClick(view);
				}
			});
	}

	/**
	 * Always one row: the whole detail page, or its loading or error view, is a single item whose
	 * contents depend on state.
	 */
	@Override
	public int getItemCount() {
		return 1;
	}
	/**
	 * Holds the views of the fragment_salon layout, looked up once when the row is created.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		private LinearLayout salon_detail_intro;
		private LinearLayout salon_detail_directory;
		private CircleImageView salon_detail_image;
		private TextView  		salon_detail_name;
		private TextView  		salon_detail_lable;
		private TextView  		salon_detail_describe;
		private WebView  		salon_eliteDetail;
		private CustomListView 	salon_detail_listview;
		private Button  		salon_detail_text_catch;
		private Button  		salon_detail_text_pack;
		private LinearLayout 	salon_detail_item;
		private LoadingLayout loading_layout;
		public ViewHolder(View view) {
			super(view);
			salon_detail_intro  		 = (LinearLayout)view.findViewById(R.id.salon_detail_intro);
			salon_detail_directory  	 = (LinearLayout)view.findViewById(R.id.salon_detail_directory);
			salon_detail_image  		 = (CircleImageView)view.findViewById(R.id.salon_detail_image);
			salon_detail_name  			 = (TextView)view.findViewById(R.id.salon_detail_name);
			salon_detail_lable  		 = (TextView)view.findViewById(R.id.salon_detail_lable);
			salon_detail_describe  		 = (TextView)view.findViewById(R.id.salon_detail_describe);
			salon_eliteDetail  			 = (WebView)view.findViewById(R.id.salon_eliteDetail);
			salon_detail_listview 		 = (CustomListView)view.findViewById(R.id.salon_detail_listview);
			salon_detail_text_catch		 = (Button)view.findViewById(R.id.salon_detail_text_catch);
			salon_detail_text_pack  	 = (Button)view.findViewById(R.id.salon_detail_text_pack);
			salon_detail_item  	 		 = (LinearLayout)view.findViewById(R.id.salon_detail_item);
			loading_layout  	 		 = (LoadingLayout)view.findViewById(R.id.loading_layout);
		}
	}
	/**
	 * Receives clicks on the loading layout, such as a tap on the error view.
	 */
	public interface OnSingleViewClickListener {
		void onSingleViewClick(View v);
	}
}
