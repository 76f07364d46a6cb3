/*
 * Shows a system notification for each incoming push message and decides which screen a tap opens.
 * onMessage keeps the caller's Context in a field, reads the "body" extra and passes it to
 * showNotification. showNotification parses that JSON into a NotifyBean, fills in the title, text
 * and ticker, and asks goToActivity for a target Intent, falling back to MainActivity.
 * goToActivity builds its intents with the Context field, so it only gets a non-null Context after
 * onMessage has run. Every notification is posted under the same id, so a new push replaces the
 * one shown before it.
 */
package com.example.zhijing.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.banner.BannerModel;
import com.example.zhijing.app.detail.JumpWebView;
import com.example.zhijing.app.fragment.details.CommunityDetilActivity;
import com.example.zhijing.app.fragment.details.CourseApplyActivity;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.ui.MainActivity;
import com.jalletec.student.phone.zhijing.R;
import com.umeng.message.UmengMessageService;

import org.json.JSONObject;

public class YouMengPushIntentService extends UmengMessageService {

	/**
	 * Set on each onMessage call and read by goToActivity as the Context for the Intents it
	 * builds.
	 */
	private Context context;

	@Override
	public void onMessage(Context context, Intent intent) {
		this.context = context;
		String message = intent.getStringExtra("body");
		showNotification(message);

	}

	private void showNotification(String message) {
		
		NotifyBean notifyBean = JSON.parseObject(message, NotifyBean.class);

		Notification.Builder builder = new Notification.Builder(getApplicationContext());

		builder.setSmallIcon(R.drawable.icon);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		builder.setLargeIcon(bitmap);

		builder.setContentText(notifyBean.getBody().getText());
		builder.setContentTitle(notifyBean.getBody().getTitle());
		builder.setTicker(notifyBean.getBody().getTicker());
		// -1 has every bit set, so it acts as Notification.DEFAULT_ALL and turns on the default
		// sound, vibration and lights together.
		builder.setDefaults(-1);
		builder.setWhen(System.currentTimeMillis());
		// goToActivity returns null when the message has no recognised type or when parsing it
		// fails, so the app's main screen is the fallback.
		Intent intent0 = goToActivity(notifyBean);
		if (intent0 == null) {
			intent0 = new Intent(getApplicationContext(), MainActivity.class);
		}
		// setFlags replaces any earlier flags, so the FLAG_ACTIVITY_NEW_TASK set in the type 1
		// branch is overwritten by this combination.
		intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		// The random request code, from 0 to 99, usually gives each notification its own
		// PendingIntent; if a code repeats for a matching Intent, FLAG_UPDATE_CURRENT swaps in the
		// newer extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) (Math.random() * 100),
				intent0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		Notification nft = builder.getNotification();
		nft.number = 1;
		// Plain assignment leaves FLAG_AUTO_CANCEL as the only flag, so tapping the notification
		// removes it.
		nft.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager manager = (NotificationManager) getApplicationContext()
				.getSystemService(NOTIFICATION_SERVICE);
		// Because the id is fixed at 2, each new push replaces the previous notification instead
		// of stacking.
		manager.notify(2, nft);

	}

	/**
	 * The extra must be JSON whose "data" field is itself a JSON string with "type" and "ID". For
	 * example, data {"type":"3","ID":"12"} opens CourseApplyActivity with id 12, while types
	 * outside 1 to 4 give null.
	 */
	public Intent goToActivity(NotifyBean notifyBean) {
		Intent intent = null;
		if (notifyBean != null) {
			try {
				// Never reassigned, so the type 4 branch always passes flag 0.
				String flag = "0";
				String jsonProduct = "";
				String id = "";
				String topicId = "";
				String subJect = "";

				JSONObject  json = new JSONObject (notifyBean.getExtra());
				jsonProduct = json.getString("data");
				JSONObject  jsonException = new JSONObject (jsonProduct);
 				String parent_type = jsonException.getString("type");
				id = jsonException.getString("ID");
				// A type that is not a number throws NumberFormatException here, which the catch
				// handles.
				if (Integer.parseInt(parent_type) == 1) {
					// For type 1, ID holds a whole serialized BannerModel.
					BannerModel bannerModel = JSON.parseObject(id, BannerModel.class);

					intent = new Intent(context, JumpWebView.class);

					intent.putExtra("title", bannerModel.getTitle());
					intent.putExtra("jump", 1);
					intent.putExtra("contact", bannerModel.getUrl());
					intent.putExtra("sharePic", bannerModel.getSharePic());
					intent.putExtra("shareTitle", bannerModel.getShareTitle());
					intent.putExtra("shareDes", bannerModel.getShareDes());

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if (Integer.parseInt(parent_type) == 2) {
					
					// For type 2, ID is a nested JSON object that carries "topicId" and "title".
					JSONObject  jsonId = new JSONObject (id);

					topicId = jsonId.getString("topicId");
					subJect = jsonId.getString("title");

					intent = new Intent(context, CommunityDetilActivity.class);

					intent.putExtra("topic_id", topicId);
					intent.putExtra("topics_title", subJect);
				} else if (Integer.parseInt(parent_type) == 3) {

					intent = new Intent(context, CourseApplyActivity.class);

					// For type 3, ID has to be integer text, because it is passed on as an int.
					intent.putExtra("id", Integer.parseInt(id));
				} else if (Integer.parseInt(parent_type) == 4) {
					intent = new Intent(context, CourseDetailssActivity.class);

					intent.putExtra("courseId", id);
					intent.putExtra("flag", Integer.parseInt(flag));
				}

			} catch (Exception e) {
				// A failure is only logged, and the method returns whatever Intent was built
				// before the failure, which is null unless a branch had already created one.
				e.printStackTrace();
			}
		}

		return intent;
	}

}
