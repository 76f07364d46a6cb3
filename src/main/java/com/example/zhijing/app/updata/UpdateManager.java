/*
 * Checks the server for a newer app version, then downloads and installs it. checkAppVersionInfo
 * sends the current version name; a response with data becomes a VersionUpdateModel and an update
 * dialog, while a no-update response shows a latest-version dialog only when loginSign is 1.
 * Confirming the dialog opens a progress dialog and starts a thread that streams the APK into a
 * temporary file and posts progress to mHandler, which updates the dialog. When the stream ends
 * the file is renamed to .apk, and installApk compares its signing certificates with the installed
 * app's before launching the system installer. Context, URL, paths, sizes and a cancel flag are
 * fields shared by the UI thread and the download thread.
 */
package com.example.zhijing.app.updata;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.utils.AppUtils;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

	/**
	 * Message codes for mHandler, each sent from the download thread.
	 */
	private static final int DOWN_NOSDCARD = 0;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILURE = 3;
	private int tmpFileSize;
	private int apkFileSize;
	/**
	 * Formatted sizes such as "5.00MB", written by the download thread and shown by mHandler as
	 * current/total.
	 */
	public String apkSize;
	public String tmpSize;
	private static UpdateManager updateManager;
	private Context mContext;
	/**
	 * Download directory, reset from PathUtils on each download; the cancel button deletes the
	 * files in it.
	 */
	private static String savePath = "";
	private VersionUpdateModel updateModel;
	public static boolean isUpdate = false;
	/**
	 * Set by the download dialog's cancel button; the read loop checks it after each chunk and
	 * stops once it is true.
	 */
	private boolean interceptFlag;
	private int progress;
	private Thread downLoadThread;
	private NotificationCompat.Builder builder;
	private Notification notification;
	private NotificationManager notificationManager;
	private Dialog updateDialog = null;
	private Dialog NewDialog = null;
	private String updateUrl = null;
	private Downloaded downloaded = null;

	/**
	 * Creates the instance on first call and returns the same one afterwards; mHandler uses the
	 * no-argument Handler constructor, so that first call must come from a thread with a Looper,
	 * normally the main thread.
	 */
	public static UpdateManager getUpdateManager() {

		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	public void checkAppVersionInfo(final Context context, boolean isShowTip,
			final int loginSign) {
		// The context is kept and reused later for dialogs, toasts, the installer intent and the
		// signature check.
		mContext = context;
		if (NetUtils.isConnected(context)) {
			ZhiApi.checkAppVersion(AppUtils.getVersionName(context),
					new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// Closes any progress dialog the caller may have shown, before the
							// response is examined.
							DialogUtil.dismiss();
							// Any exception while parsing the data or building dialogs is
							// swallowed, so a bad response shows nothing.
							try {

								if (body != null && body.isState() == 1
										&& body.getExcuCode() == 1) {
									if (StringUtils.notBlank(body.getData())&&!body.equals("false")) {
										updateModel = JSON.parseObject(
												body.getData(),
												VersionUpdateModel.class);
										
										if (updateModel != null) {
											showUpdateDialog(updateModel);
										}
								} else if (body.getState() == 1
									&& body.getExcuCode() == 0
									&& loginSign == 1) {
								showNewVision();
							}
								} else if (body.getState() == 1
										&& body.getExcuCode() == 0
										&& loginSign == 1) {
									showNewVision();
								}
							} catch (Exception e) {

							}
						}

						@Override
						public void onFailure(String errorMsg) {
							DialogUtil.dismiss();
						}
					});
		} else {
			ToastUtils.showToast(context, "当前网络不可用");
		}
	}

	/**
	 * 显示当前是最新版本
	 */
	private void showNewVision() {

		NewDialog = DialogUtils.showNewVersion(mContext, "版本检测", "您当前已是最新版本！", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NewDialog.dismiss();
			}
		});
		NewDialog.show();
	}

	/**
	 * 检测到新版本显示更新对话框
	 * 
	 * @param updateModel
	 */
	private void showUpdateDialog(final VersionUpdateModel updateModel) {
		// Closes a prompt left from an earlier check so only one update dialog is showing.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		// Stored for the download thread, which reads updateUrl rather than the model.
		updateUrl = updateModel.getDownloadUrl();
		updateDialog = DialogUtils.showVersionUpdate(mContext, mContext
				.getString(R.string.update_title), mContext
				.getString(R.string.update_message)
				+ updateModel.getRelease(), updateModel.getIsUpdate(),
				mContext.getString(R.string.update_button),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case com.coobar.base.R.id.iknow_alert_dialog_button1:
							updateDialog.dismiss();
							break;
						case com.coobar.base.R.id.iknow_alert_dialog_button2:
							// The progress dialog is created before the thread starts, so
							// downloaded is already set when the first DOWN_UPDATE reaches
							// mHandler.
							showDownloadDialog(updateModel.getIsUpdate());
							downloadApk();
							updateDialog.dismiss();
							break;
						}
					}
				});
		updateDialog.show();

	}

	private void showDownloadDialog(int isUpdate) {
		// Cleared so that a cancel from an earlier download does not stop this one at its first
		// chunk.
		interceptFlag = false;
		if (downloaded != null && downloaded.isShowing()) {
			downloaded.dismiss();
		}
		downloaded = new Downloaded(mContext, isUpdate);
		interceptFlag = false;
		downloaded.setButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling deletes the download directory's files and raises interceptFlag; the
				// thread notices only after its current read returns.
				FileUtils.deleteDirFile(savePath);
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloaded.setCanceledOnTouchOutside(false);
		downloaded.show();

	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		Log.i("sss", "应用的下载=====");
		// Each call starts a new thread that shares the same fields as any earlier one.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private String apkFilePath = "";
	private String tmpFilePath = "";

	/**
	 * 下载apk的任务，先写入临时文件，完成后改名为apk
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			URL url;
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				if (updateUrl != null && StringUtils.notBlank(updateUrl)) {
					// 获取app名称
					String apkName = getApkName(updateUrl);
					// replace swaps every "apk" in the name, so "myapk.apk" becomes "mytmp.tmp";
					// data is written under this name first and reaches the .apk name only by the
					// final rename.
					String tmpApk = getApkName(updateUrl).replace("apk", "tmp");
					Log.i("sss", "apkName==" + apkName + "  tmpApk==" + tmpApk);
					// 生成存储地址
					savePath = PathUtils.getDownloadPath();
					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					Log.i("sss", "savePath===" + savePath);
					L.d("TAG", "~~~~~~~~~~路径：" + savePath);

					// 成功的话  apkFilePath 根据下载的地址 生成的为存储地址
					apkFilePath = savePath + apkName;
					// No separator is added between savePath and the file names.
					tmpFilePath = savePath + tmpApk;
					if (apkFilePath != null && apkFilePath != "") {
						File ApkFile = new File(apkFilePath);
						File tmpFile = new File(tmpFilePath);

						fos = new FileOutputStream(tmpFile);

						url = new URL(updateUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.connect();
						int length = conn.getContentLength();
						is = conn.getInputStream();

						DecimalFormat df = new DecimalFormat("0.00");
						// For a 5,242,880-byte file apkSize is "5.00MB" and apkFileSize is 5; the
						// integer size truncates, so a 900 KB file gives 0.
						apkSize = df.format(length / 1024f / 1024f) + "MB";
						apkFileSize = length / 1024 / 1024;
						int count = 0;
						byte buf[] = new byte[1024];

						do {
							int numread = is.read(buf);
							count += numread;
							tmpSize = df.format(count / 1024f / 1024f) + "MB";
							tmpFileSize = count / 1024 / 1024;
							// Percentage of Content-Length read so far, for example 2,621,440 of
							// 5,242,880 bytes gives 50.
							progress = (int) (((float) count / length) * 100);
							// 更新进度.
							mHandler.sendEmptyMessage(DOWN_UPDATE);
							// read returns -1 at end of stream; DOWN_OVER, and so installation,
							// follows only a successful rename of the temporary file to the .apk
							// name.
							if (numread <= 0) {
								// 下载完成，安装更新.
								if (tmpFile.renameTo(ApkFile)) {
									mHandler.sendEmptyMessage(DOWN_OVER);
								}
								break;
							}
							fos.write(buf, 0, numread);
						} while (!interceptFlag);
						fos.close();
						is.close();
					} else {
						mHandler.sendEmptyMessage(DOWN_NOSDCARD);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			} finally {
				// Closes the streams on every path, including after the explicit closes above and
				// after exceptions.
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the Looper thread the handler was created on, so dialog and toast changes happen
		// there and not on the download thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloaded.tv_download_progress.setText("当前进度："
						+ tmpSize + "/" + apkSize);
				break;
			case DOWN_OVER:
				downloaded.dismiss();
				// installApk reads apkFilePath, which the download thread set before sending
				// DOWN_OVER.
				installApk();
				break;
			case DOWN_NOSDCARD:
				ToastUtils.showToast(mContext, "下载出错,请联系客服.");
				downloaded.dismiss();
				break;
			case DOWN_FAILURE:
				ToastUtils.showToast(mContext, "下载失败!");
				downloaded.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 根据url截取名字
	 * 
	 * @return
	 */
	private String getApkName(String path) {
		// Returns the last "/"-separated segment ending in ".apk", for example "files/v2/app.apk"
		// gives "app.apk", or an empty string when none matches.
		String name = "";
		String[] names = path.split("/");
		for (int i = 0; i < names.length; i++) {
			String string = names[i].toString();
			if (string.endsWith(".apk")) {
				name = string;
			}
		}
		return name;
	}

	/**
	 * A missing file ends silently, a file whose certificates differ is deleted with a failure
	 * toast, and otherwise the system installer opens it through a file URI.
	 */
	private void installApk() {
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSignature(apkfile)) {
			apkfile.delete();
			ToastUtils.showToast(mContext, "下载失败!");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// When the model's isUpdate is 1, the app exits right after starting the installer.
		if (updateModel.getIsUpdate() == 1) {
			AppManager.getInstance().appExit(mContext);
		}
	}

	/**
	 * Requires the archive's package name to match this app's, then compares both certificate
	 * lists as sets so order is ignored; an unparseable archive, no signatures or a failed lookup
	 * all give false.
	 */
	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		String packageName = mContext.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void initNotification() {

		notificationManager = (NotificationManager) AppContext.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(AppContext.getInstance());

		builder.setContentTitle("正在更新...").setSmallIcon(R.drawable.icon)
				.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
				.setPriority(Notification.PRIORITY_MAX).setAutoCancel(false) // 设为true点按通知后自动删除
				.setContentText("下载进度:0%").setProgress(100, 0, false);
		notification = builder.build();

	}

	private boolean flag = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {

			} else {
				builder.setProgress(100, msg.what, false);
				builder.setContentText("下载进度:" + msg.what + "%");
				notification = builder.build();
				notificationManager.notify(1, notification);

			}

		}
	};
}
