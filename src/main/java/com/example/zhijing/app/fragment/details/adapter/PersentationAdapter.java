/*
 * Shows a course's HTML description in a RecyclerView that always has exactly one row. That row
 * switches between content, error, loading and no-data looks according to a state code. Callers
 * store content with setCourseContent and then call setState, which alone triggers a rebind. Taps
 * on the loading layout are forwarded to the OnSingleViewClickListener given at construction.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.utils.WebViewUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.StringUtils;

public class PersentationAdapter extends
		RecyclerView.Adapter<PersentationAdapter.ViewHolder> {
	public CourseModel.CourseContent courseContent = null;

	private Context context;
	public static final int STATE_INFO = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NODATA = 3;
	/**
	 * Starts at 0, which is STATE_INFO, so a bind before any setState tries to show content.
	 */
	private int state;
	private final WebViewUtils webViewUtils;


	private OnSingleViewClickListener mListener;
	public void setState(int state) {
		this.state = state;
		notifyDataSetChanged();
	}

	public void setCourseContent(CourseModel.CourseContent courseContent) {
		// Does not notify, so the new content is drawn only on the next setState or other rebind.
		this.courseContent = courseContent;
	}

	public PersentationAdapter(Context context, OnSingleViewClickListener lis) {
		this.context = context;
		this.mListener = lis;
		// One WebViewUtils instance is kept and reused for every bind.
		webViewUtils = new WebViewUtils();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.fragment_item_presentation, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		switch (state) {
		case STATE_INFO:
			// With missing or blank content this state changes nothing, leaving whatever the
			// previous state showed.
			if (courseContent != null && StringUtils.notBlank(courseContent.getCourseContent())) {
				holder.loading_layout.setErrorType(4);
				holder.info.setVisibility(View.VISIBLE);
				// The context passed to the constructor must be an Activity, since it is cast here
				// for loading the web view.
				webViewUtils.WebViewLoad(holder.webview, courseContent.getCourseContent(), (Activity)context);
			}
			break;
		case STATE_ERROR:
			holder.loading_layout.setVisibility(View.VISIBLE);
			holder.loading_layout.setErrorType(1);
			holder.info.setVisibility(View.GONE);
			break;
		// Loading leaves the info block's visibility as it was, unlike the error and no-data
		// states, which hide it.
		case STATE_LOADING:
			holder.loading_layout.setVisibility(View.VISIBLE);
			holder.loading_layout.setErrorType(2);
			break;
		case STATE_NODATA:
			holder.loading_layout.setVisibility(View.VISIBLE);
			holder.loading_layout.setErrorType(3);
			holder.info.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Reattached on every bind. With a null listener, taps on the loading layout are not
		// forwarded.
		if(mListener!=null) {
			holder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onSingleViewClick(v);

				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// Always a single row, so onBindViewHolder never consults position.
		return 1;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private LoadingLayout loading_layout;
		private WebView webview;
		private LinearLayout info;

		public ViewHolder(View currentView) {
			super(currentView);
			info = (LinearLayout) currentView.findViewById(R.id.info);
			webview = (WebView) currentView.findViewById(R.id.course_webview);
			loading_layout = (LoadingLayout) currentView
					.findViewById(R.id.loading_layout);
		}

	}

	public interface OnSingleViewClickListener{
		void onSingleViewClick(View view);
	}

}
