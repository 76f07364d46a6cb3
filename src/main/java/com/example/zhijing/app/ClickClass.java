/*
 * Turns one course resource into the matching action on a click. data() stores every attribute and
 * at once calls format(), which branches on the format code: it opens or downloads a PDF, opens
 * the video or audio detail screen, or opens the image viewer. Video details travel in a
 * VideoPlayModel filled with the three quality paths; the audio and image screens get separate
 * extras. setMusicPlay stands apart: it reads position and duration from the video view or the
 * music service and reports them in seconds through ZhiApi.
 */
package com.example.zhijing.app;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.resource.ResourceManagement;

import com.example.zhijing.app.detail.ImageLoadActivity;
import com.example.zhijing.app.fragment.details.FreeMusicDetailsActivity;
import com.example.zhijing.app.fragment.details.FreeVideoDetailsActivity;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.video.VideoPlayModel;
import com.example.zhijing.app.video.VideoView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;

public class ClickClass {
    private int courseId, chapterId, fileSize;
    private String highPath, mediumPath, lowPath, path, title, detailTitle, courseTitle, resourcelength, teacherpic, teachId, shareId, shareTitle,listCover;
    private boolean onlyshare, isBuy, isshowdirectory;
    private Boolean isCollect;
    private Context context;
    private int format, type;
    private TextView down;
    private VideoPlayModel playModel;
    private ResourceManagement resourceManagement;
    /**
     * These are fields, so they persist between calls. A setMusicPlay call with a course type
     * other than 0 or 2 reports the values left by the previous call, or nothing if both are still
     * 0.
     */
    int currentPosition, duration;

    /**
     * Creates the empty play model that format() later fills with the quality paths.
     */
    public ClickClass(Context context) {
        this.context = context;
        playModel = new VideoPlayModel();
        IPaasApplication iapp = AppContext.getInstance();
        resourceManagement = new ResourceManagement(iapp.GetApp());
    }

    /**
     * Each argument is stored, and format() runs at the end, so calling data() performs the click
     * action itself. high, medium and low are the video quality paths; path is the PDF or image
     * location.
     */
    public void data(int type, boolean onlyshare, boolean isshowdirectory, TextView down, String high, String medium, String low, int format,
                     String title, String path, int courseId, int chapterId, String detailTitle, String courseTitle, String resourcelength, String teacherpic,
                     boolean isBuy, String teachId, int fileSize, Boolean isCollect, String shareTitle, String shareId,String listCover) {
        this.type = type;
        this.onlyshare = onlyshare;
        this.isshowdirectory = isshowdirectory;
        this.down = down;
        this.highPath = high;
        this.mediumPath = medium;
        this.lowPath = low;
        this.format = format;
        this.title = title;
        this.path = path;
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.detailTitle = detailTitle;
        this.courseTitle = courseTitle;
        this.teacherpic = teacherpic;
        this.resourcelength = resourcelength;
        this.isBuy = isBuy;
        this.teachId = teachId;
        this.fileSize = fileSize;
        this.isCollect = isCollect;
        this.shareId = shareId;
        this.shareTitle = shareTitle;
        this.listCover = listCover;
        format();
    }

    /**
     * Dispatches on format: 1 is PDF, 0 is video, 3 is image and 2 is audio. Any other value only
     * fills the play model. Because it reads the fields, calling it before data() uses their
     * defaults, and format 0 then means video.
     */
    public void format() {
        playModel.setCourseHighPath(highPath);
        playModel.setCourseMediumPath(mediumPath);
        playModel.setCourseLowPath(lowPath);
        if (format == 1) {
            // A PDF counts as downloaded when <external storage>/<title>.pdf exists, and
            // downloadFile writes to the same path, so the two must stay in step. For example,
            // title "Lesson1" gives .../Lesson1.pdf in both places.
            String pathh = Environment.getExternalStorageDirectory() + "/" + title + ".pdf";
            File mFile = new File(pathh);
            //先判断自己下载的文件是否存在
            if (mFile.exists()) {
                down.setText("已下载");
            } else {
                if (!TextUtils.isEmpty(path)) {
                    // The stored path is relative; the download URL is the image URL prefix
                    // followed by it.
                    String fileurl = UrlConfig.Image_Url_Prefix + path;
                    downloadFile(down, fileurl, title);
                } else {
                    ToastUtils.showToast(context, "暂无数据");
                }

            }
        } else if (format == 0) {
            // initVideoPlay does nothing when offline and shows no message.
            initVideoPlay();
        } else if (format == 3) {
            // Only a null path is rejected here; an empty string still opens the viewer.
            if (path != null) {
                Intent intent = new Intent(context, ImageLoadActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("imageFile", path);
                intent.putExtra("chapterId", String.valueOf(chapterId));
                intent.putExtra("courseId", String.valueOf(courseId));
                context.startActivity(intent);
            } else {
                ToastUtils.showToast(context, "没有资源");
            }
        } else if (format == 2) {
            // The audio screen gets fileSize as an int extra, while the video screen gets it as a
            // String, so each receiver must read the matching type. The type extra is always 6
            // here, not the type passed to data().
            Intent intent = new Intent(context, FreeMusicDetailsActivity.class);
            intent.putExtra("chapterId", String.valueOf(chapterId));
            intent.putExtra("courseId", String.valueOf(courseId));
            intent.putExtra("lowPath", lowPath);
            intent.putExtra("courseTitle", courseTitle);
            intent.putExtra("coursePic", teacherpic);
            intent.putExtra("courseLength", resourcelength);
            intent.putExtra("isBuy", isBuy);
            intent.putExtra("detailTitle", detailTitle);
            intent.putExtra("teachId", teachId);
            intent.putExtra("fileSize", fileSize);
            intent.putExtra("isshowdirectory", isshowdirectory);
            intent.putExtra("isCollect", isCollect);
            intent.putExtra("shareTitle", shareTitle);
            intent.putExtra("shareId", shareId);
            intent.putExtra("onlyshare", onlyshare);
            intent.putExtra("type", 6);
            intent.putExtra("listCover", listCover);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the floating player holds a different non-blank audio path, its isflowplay flag
            // is cleared before the screen opens. Reopening the same track leaves the flag as it
            // is.
            if (StringUtils.notBlank(Utils.getWindowView(context).lowPath)) {
                if (lowPath != null) {
                    if (!lowPath.equals(Utils.getWindowView(context).lowPath)) {
                        Utils.getWindowView(context).isflowplay = false;
                    }
                }
            }
            context.startActivity(intent);
        }
    }

    /**
     * 跳到视频播放
     */
    private void initVideoPlay() {
        if (NetUtils.isConnected(context)) {
            Intent intent = new Intent(context, FreeVideoDetailsActivity.class);
            intent.putExtra("playModel", playModel);
            intent.putExtra("chapterId", String.valueOf(chapterId));
            intent.putExtra("courseId", String.valueOf(courseId));
            intent.putExtra("courseTitle", courseTitle);
            intent.putExtra("isBuy", isBuy);
            intent.putExtra("detailTitle", detailTitle);
            intent.putExtra("teachId", teachId);
            intent.putExtra("fileSize", String.valueOf(fileSize));
            intent.putExtra("isCollect", isCollect);
            intent.putExtra("teacherPic", teacherpic);
            intent.putExtra("shareTitle", shareTitle);
            intent.putExtra("shareId", shareId);
            intent.putExtra("isshowdirectory", isshowdirectory);
            intent.putExtra("onlyshare", onlyshare);
            intent.putExtra("type", 6);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    //下载PDF文件
    private void downloadFile(final TextView tv_progress, String fileUrl, String name) {
        //创建HttpUtils对象
        HttpUtils httpUtils = new HttpUtils();
        final String filePath = Environment.getExternalStorageDirectory() + "/" + name + ".pdf";
        Log.i("sss", "downloadFile  下载地址===" + filePath);
        // fileUrl  下载文件的url地址   filePath 下载到本地的文件保存路径
        httpUtils.download(fileUrl, filePath, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                //下载进度
                int progress = (int) ((1.0 * current / total) * 100);
                // The percentage is truncated: 512000 of 2048000 bytes gives 25 and shows "25%".
                // Reaching 100 here already shows the downloaded label before onSuccess runs.
                if (progress == 100) {
                    tv_progress.setText("已下载");
                } else {
                    tv_progress.setText(progress + "%");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                //下载成功
                tv_progress.setText("已下载");
            }

            // On failure the partial file is deleted, because format() treats any file at that
            // path as fully downloaded.
            @Override
            public void onFailure(HttpException e, String s) {
                //下载失败
                new File(filePath).delete();
                tv_progress.setText("下载失败");
            }
        });
    }

    /**
     * Positions are read in milliseconds: from the video view's player for courseType 0 (only when
     * videoview is non-null), or from the music service's player for 2. They are sent in seconds
     * with integer division, so the report is skipped unless both are at least 1000 ms. For
     * example, 45300 ms of 600000 ms sends 45 and 600.
     */
    public void setMusicPlay(final int courseType, final String courseId, final String chapterId, final WindowUtils windowUtils, VideoView videoview) {
        if (courseType == 0 && videoview != null) {
            currentPosition = videoview.mediaplay.getCurrentPosition();
            duration = videoview.mediaplay.getDuration();
        } else if (courseType == 2) {
            currentPosition = windowUtils.musicService.player.getCurrentPosition();
            duration = windowUtils.musicService.player.getDuration();
        }
        // courseId and chapterId must be numeric text, because Integer.parseInt throws
        // NumberFormatException otherwise and nothing here catches it.
        if (StringUtils.notBlank(courseId) && StringUtils.notBlank(chapterId)) {
            if (duration / 1000 > 0 && currentPosition / 1000 > 0) {
                // A non-blank user id is required. Both callbacks ignore the server's reply.
                if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                    ZhiApi.getstatisticsPlayTime(Integer.parseInt(courseId),
                            Integer.parseInt(chapterId),
                            AppContext.getInstance().getUserInfo().getId(),
                            currentPosition / 1000,
                            duration / 1000,
                            new JsonResponseCallback<BizResult>() {
                                @Override
                                public void onSuccess(int statusCode, BizResult responseObject) {

                                }

                                @Override
                                public void onFailure(String responseString) {

                                }
                            });
                }
            }

        }
    }
}
