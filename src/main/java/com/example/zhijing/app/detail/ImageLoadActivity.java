/*
 * Full-screen image page. onCreate measures the display, reads chapterId and courseId from the
 * Intent, builds the view and then reports the document as read. initView starts loading the image
 * named by the imageFile extra into the DragImageView, sizes that view against the screen width,
 * and waits for the first layout to learn the status bar height, which DragImageView needs for its
 * drawable area. The back button just finishes the activity.
 */
package com.example.zhijing.app.detail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.view.DragImageView;
import com.example.zhijing.app.view.NormalLoadPictrue;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.StringUtils;

import java.io.InputStream;

/**
 * 图片放大页
 * 
 */
public class ImageLoadActivity extends Activity implements View.OnClickListener{

	// 窗口的宽高和状态栏高度
	private int window_width, window_height;
	private int state_height;
	//分别是ImageView TextView
	private ImageView img;
	private TextView tv_name;
	private DragImageView dragImageView;// 自定义控件
	private ViewTreeObserver viewTreeObserver;
	private String chapterId;
	private String courseId;
	private SharedPreferences sharedPreferences;
	private static InputStream is;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_load);
		
		WindowManager manager = getWindowManager();
		// The display size is read once here and feeds both the picture loader and the size limits
		// in initView, so it must be read before initView runs.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		
		chapterId = getIntent().getStringExtra("chapterId");
		courseId = getIntent().getStringExtra("courseId");
		initView();
		// The finish report depends only on the Intent ids and the logged-in user, so it is sent
		// whether or not the image later loads.
		docementFinish();
	}

	private void initView() {
		dragImageView = (DragImageView) findViewById(R.id.image_view);
		ProgressBar progress=(ProgressBar) findViewById(R.id.probar);		
		img=(ImageView)findViewById(R.id.img_back);
		tv_name=(TextView)findViewById(R.id.image_tv_name);
		img.setOnClickListener(this);
		String fileId = getIntent().getStringExtra("imageFile");
		String title=getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			tv_name.setText(title);
		}
		/**
		 * 加载图片
		 */
		new NormalLoadPictrue().getPicture(ImageLoadActivity.this,UrlConfig.Image_Url_Prefix + fileId, dragImageView,progress, 
				window_width, window_height);
		
		/**
		 * 重置宽度，让图片自适应屏幕宽度
		 */
		ViewGroup.LayoutParams lp = dragImageView.getLayoutParams();		
		// Width is pinned to the screen width and height wraps. On a 1080-pixel-wide screen, the
		// limits below give a maximum height of 5400 and a minimum of 2160.
		lp.width = window_width;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		dragImageView.setLayoutParams(lp);
		dragImageView.setMaxWidth(window_width);
		dragImageView.setMaxHeight(window_width * 5);
		dragImageView.setMinimumHeight(window_width * 2);
		dragImageView.setmActivity(this);

		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener is never removed, so this zero check stops repeat work once
						// a non-zero top is found. The height passed on is the screen height minus
						// that top.
						if (state_height == 0) {
							// 获取状态栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							dragImageView.setScreen_H(window_height - state_height);
							dragImageView.setScreen_W(window_width);
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
	   switch (v.getId()) {
	case R.id.img_back:
		finish();
		break;

	}
		
	}
	/**
	 * 接口：资源文件阅读完成
	 */
	public void docementFinish() {
		// Sends the finish call only when the logged-in user has a non-blank id. Both callbacks
		// are empty, so success or failure leaves no trace on screen.
		if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			ZhiApi.courseDocumentFinish(chapterId,
					AppContext.getInstance().getUserInfo().getId(), courseId,
					new JsonResponseCallback<BizResult>() {

						@Override
						public void onSuccess(int statusCode, BizResult body) {
						}

						@Override
						public void onFailure(String errorMsg) {
						}
					});
		}
	}
}
