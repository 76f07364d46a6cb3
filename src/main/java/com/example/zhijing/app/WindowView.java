/*
 * Runs a floating mini-player panel that shows the cover, title and length of the current audio
 * item and drives playback through the shared music service reached via WindowUtils. setData fills
 * the panel, registers a connectivity Receiver and saves a snapshot of every field to
 * SharedPreferences. The constructor reads that snapshot back, so a recent session comes back on
 * launch. Network changes arrive in change(int) and are stored in networkState. netDialog then
 * decides whether playback may start or whether the user must first confirm data use. The Handler
 * loop keeps the circular progress ring in step with the player until stop or a network cut
 * removes its messages.
 */
package com.example.zhijing.app;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.music.PrepareListener;
import com.example.zhijing.app.music.Receiver;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.video.VideoPlayModel;
import com.example.zhijing.app.weight.CircleProgress;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.utils.AnimationUtil;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.StringUtils;

/**
 * Listens for clicks on its own widgets and, as a NetworkChange listener, receives connectivity
 * states from the Receiver that reqister creates.
 */
public class WindowView<T> implements View.OnClickListener,Receiver.NetworkChange{
    public String chapterId;
    public String courseId;
    public  Uri uri;
    /**
     * Playback position in milliseconds saved by pause and applied once by start through seekTo,
     * then reset to 0. A value above 0 also counts as "was playing" in the network checks.
     */
    public  int currage;
    private int type;
    private String coursePic;
    private String courseLength;
    private String courseTitle;
    private String detailTitle;
    private String teachId;
    private CircleProgress start;
    private View start_rela;
    public Receiver receiver;
    private IntentFilter mFilter;
    public String lowPath = "";
    private VideoPlayModel playModel;
    /**
     * Chooses what the play button does: pause while true, resume or re-initialise while false.
     */
    public  boolean isstart = true;
    /**
     * Set by setData and cleared by windowclose. The visibility methods do nothing while it is
     * false.
     */
    public boolean iswindowshow = false;
    private View mView;
    public boolean ispageshow = true;
    /**
     * Set by stop and cleared by start. While true, the play button re-initialises the service
     * with uri instead of resuming the stopped player.
     */
    public boolean isstop;
    private String titlestr;
    private Context context;
    private SharedPreferences sharedPreferen;
    private String TAG ="windowModel";
    private ImageView close;
    private LinearLayout open;
    private ImageView image;
    private TextView title;
    private TextView time;
    private ProgressBar probar;
    private WindowUtils windowUtils;
    public String courseIdFlag ="0";
    /**
     * When 1, setMusicPlay reports the full duration as the position and resets it to 0.
     * windowclose sets it to 2.
     */
    public int playPro;
    /**
     * Last scroll offset seen by setScrollVisibility. It resets to 0 whenever the panel is
     * detached from a container.
     */
    private  int lasty ;
    public String chapterIdFlag="0";
    public int resourceFlag;
    private boolean isBuy;
    public boolean isflowplay;
    private String isFree;
    private int fileSize;
    private String fileS;
    private  DeleteDialog playDialog;
    private Boolean isCollect;
    private String shareTitle;
    private String shareId;
    private boolean onlyshare;
    private String listCover;
    private boolean isshowdirectory;
    int currentPosition;
    private final ClickClass clickclass;
    private static final String LinearLayout = null;
    /**
     * initView must run before enquiries, because a restored snapshot goes through setData, which
     * writes into the title, time and image views.
     */
    public WindowView(Context context){
        this.context = context;
        sharedPreferen = context.getSharedPreferences("windowview",Context.MODE_PRIVATE);
        windowUtils = WindowUtils.getWindowUtils(context);
        clickclass = new ClickClass(context);
        initView();
        enquiries();

    }
    /**
     * Records whether the host container is shown. INVISIBLE matches neither branch, so ispageshow
     * keeps its previous value.
     */
    public void visibility(LinearLayout mview){
            if(mview == null || !iswindowshow) return;
             if(mview.getVisibility() == View.VISIBLE)
                 ispageshow = true;
             else if(mview.getVisibility() == View.GONE){
                 ispageshow = false;

             }
    }

    /**
     * 设置窗口的控制
     * @param mview
     */
   public void setvisibility(LinearLayout mview) {

       // The one inflated panel can have only one parent, so it is detached before being added
       // elsewhere. removeAllViews clears every child of the old parent, not just the panel.
       ViewGroup parent = (ViewGroup) mView.getParent();
       if (parent != null) {
           lasty = 0;
           parent.removeAllViews();
       }

       // This guard comes after the detach, so a closed window still removes the panel from its
       // old container.
       if (mview == null || !iswindowshow) return;
           mView.setVisibility(View.VISIBLE);
           mview.addView(mView);
           // Restores the container state captured by visibility(), so a hidden panel stays hidden
           // on the new page.
           if (ispageshow) {
               if (mview.getVisibility() == View.GONE) {
                   mview.setVisibility(View.VISIBLE);
               }

           } else {
               if (mview.getVisibility() == View.VISIBLE) {
                   mview.setVisibility(View.GONE);
               }
           }

   }
    /**
     * Scrolling to a smaller y hides the view and a larger y shows it; an equal y changes nothing.
     * Example: with lasty 300, y 250 hides it with the move-to-bottom animation, then y 260 shows
     * it again.
     */
    public void setScrollVisibility(int y,View mview){
        if(mview == null || !iswindowshow) return;
        if (y < lasty) {
            if (mview.getVisibility() == View.VISIBLE) {
                mview.setVisibility(View.GONE);
                mview.setAnimation(AnimationUtil.moveToViewBottom());
            }
        }else if(y > lasty) {
            if (mview.getVisibility() == View.GONE) {
                mview.setVisibility(View.VISIBLE);
                mview.setAnimation(AnimationUtil.moveToViewLocation());
            }
        }
        lasty = y;
    }
    public void initView(){
        // Inflated without a parent so that setvisibility can later attach it to any page's
        // container.
        mView = LayoutInflater.from(context).inflate(R.layout.view_windowutils,null);
        close = (ImageView)mView.findViewById(R.id.suspension_close);
        start = (CircleProgress) mView.findViewById(R.id.suspension_start);
        start_rela = mView.findViewById(R.id.suspension_start_rela);
        open = (LinearLayout)mView.findViewById(R.id.suspension_open);
        image = (ImageView)mView.findViewById(R.id.suspension_image);
        title = (TextView)mView.findViewById(R.id.suspension_title);
        time = (TextView)mView.findViewById(R.id.suspension_time);
        probar = (ProgressBar)mView.findViewById(R.id.suspension_probar);
        initListener();
    }
    /**
     * Marks the window as shown and stores every field. It registers for network changes and saves
     * a timestamped snapshot, then fills the views.
     */
    public void setData(String imageUrl,int type,String titletext,String timetext,Uri uri,VideoPlayModel playModel
                        ,String lowPath,String courseId,String chapterId,String titlestr, boolean isBuy,String isFree,String teachId,String detailTitle,int fileSize,
                        boolean onlyshare,Boolean isCollect,String shareTitle,String shareId,boolean isshowdirectory,String listCover){
         iswindowshow = true;
         ispageshow = true;
         // A uri that differs from the one loaded in the service clears isflowplay, so data use
         // must be confirmed again for the new item.
         if(windowUtils!= null && windowUtils.musicService != null && windowUtils.musicService.uri != null && uri != null){
             if(!uri.equals(windowUtils.musicService.uri)){
                 isflowplay = false;
             }
         }
         this.coursePic = imageUrl;
         this.type = type;
        this.courseLength =timetext;
        this.courseTitle = titletext;
        this.playModel = playModel;
        this.lowPath = lowPath;
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.titlestr = titlestr;
        this.uri = uri;
        this.isBuy = isBuy;
        this.isFree = isFree;
        this.teachId = teachId;
        this.detailTitle = detailTitle;
        this.fileSize =fileSize;
        this.isCollect = isCollect;
        this.shareTitle = shareTitle;
        this.shareId = shareId;
        this.onlyshare = onlyshare;
        this.isshowdirectory = isshowdirectory;
        this.isshowdirectory = isshowdirectory;
        this.listCover = listCover;
        reqister();
        WindowModel setmodel = new WindowModel();
        setmodel.setData(imageUrl, type, titletext, timetext, uri, playModel, lowPath, courseId, chapterId, titlestr, isBuy
                , isFree, teachId, detailTitle, fileSize, onlyshare, isCollect, shareTitle, shareId, isshowdirectory, listCover, DateUtils.getDataTime("yyyy-MM-dd HH:mm:ss"));
        record(setmodel);
        // timetext must be a whole-number string; any other non-blank text makes parseInt throw
        // NumberFormatException.
        if(StringUtils.notBlank(timetext)) {
            int time = Integer.parseInt(timetext);
            String timeshow = Storage.getTime(time);
            this.time.setText("时长  " + timeshow);
        }
        if(StringUtils.notBlank(titletext))
            title.setText(titletext);
        else
            title.setText(titlestr);
         // A picture path containing "http" anywhere is loaded as is. Anything else, null
         // included, is prefixed with UrlConfig.Image_Url_Prefix.
         if(coursePic != null && coursePic.indexOf("http") != -1)
             ImageLoader.getInstance().displayImage(coursePic, image);

             else
             ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix+coursePic,image);
            // The static WindowUtils ids are updated only when both ids are non-blank; otherwise
            // the previous values stay.
            if(StringUtils.notBlank(courseId)&&StringUtils.notBlank(chapterId)){
            WindowUtils.courseId = courseId;
            WindowUtils.chapterId = chapterId;

        }
    }
 /**
  * mFilter doubles as the "registered" flag, so repeated setData calls register the receiver once
  * and only re-point its listener at this panel.
  */
 public void reqister(){
         if(mFilter == null) {
             receiver = new Receiver();
             mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
             context.registerReceiver(receiver, mFilter);
         }
         receiver.setNetworkChangeListener(this);
 }
 /**
  * Nulling mFilter lets the next reqister build and register a fresh Receiver.
  */
 public void unreqister(){
         if(mFilter!= null){
             context.unregisterReceiver(receiver);
             mFilter = null;
         }
 }
 public void initListener(){
     close.setOnClickListener(this);
     open.setOnClickListener(this);
     start.setOnClickListener(this);
     start_rela.setOnClickListener(this);
     // After the superclass handling, a prepared player is started through start(), so the network
     // check and saved-position seek still apply.
     prepareListener = new PrepareListener(){
         @Override
         public void onPrepared(MediaPlayer mp) {
             super.onPrepared(mp);
             WindowView.this.start();
         }
     };
 }
    private PrepareListener prepareListener;
    public View show(){
        return mView;
    }

    /**
     * clear() removes every key in the "windowview" file, so only the latest snapshot survives.
     * commit writes synchronously.
     */
    public void record(WindowModel windowModel){
        SharedPreferences.Editor editor = sharedPreferen.edit();
       Gson gson = new Gson();
        String str = gson.toJson(windowModel);
        editor.clear();
        editor.putString(TAG,str);
        editor.commit();
    }

  /**
   * 查询记录
   */
    public void enquiries(){
       // The snapshot is restored only if its uri and record time are non-blank and
       // DateUtils.showDay on the record time is below 5. Restoring calls setData, which records
       // again with the current time.
       String str =  sharedPreferen.getString(TAG,null);

        if(str!= null){
            Gson gson = new Gson();
            WindowModel recordModel =  gson.fromJson(str,WindowModel.class);
            if(StringUtils.notBlank(recordModel.getUri())&&StringUtils.notBlank(recordModel.getRecordtime())) {
                int time = DateUtils.showDay(recordModel.getRecordtime());
                if (time < 5)
                    setData(recordModel.getCoursePic(), recordModel.getType(), recordModel.getCourseTitle(), recordModel.getCourseLength(), Uri.parse(recordModel.getUri()), recordModel.getPlayModel(), recordModel.getLowPath(),
                            recordModel.getCourseId(), recordModel.getChapterId(), recordModel.getTitlestr(), recordModel.isBuy(), recordModel.getIsFree(), recordModel.getTeachId(), recordModel.getDetailTitle(),
                            recordModel.getFileSize(), recordModel.isOnlyshare(), recordModel.getIsCollect(), recordModel.getShareTitle(), recordModel.getShareId(), recordModel.isIsshowdirectory(), recordModel.getListCover());
            }
        }
    }
    /**
     * Stores the state for netDialog. The state-1 handling is skipped while the top activity is
     * SplashActivity or AdvertiseActivity. State -1 pauses whatever the top activity is.
     */
    @Override
    public void change(int state) {
            networkState = state;

        if(AppManager.getInstance().getTopActivity()!= null &&
                !(AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("SplashActivity") ||
                        AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AdvertiseActivity"))) {
            boolean isflow = Preference.getBoolPreferences(AppManager.getInstance().getTopActivity(), "setting_look", false);
            // Applies in state 1 only when the "setting_look" preference is false and the user has
            // not agreed to data playback. An active or paused item is then stopped and its uri
            // cleared, and the progress ticks are cancelled.
            if (state == 1 && !isflow &&!isflowplay) {
                if (windowUtils != null && windowUtils.musicService != null && windowUtils.musicService.player != null) {
                    if (windowUtils.musicService.uri != null) {
                        pause();
                        if (windowUtils.musicService.player.isPlaying() || currage > 0) {
                            windowUtils.musicService.player.stop();
                            windowUtils.musicService.uri = null;
                            handler.removeMessages(0);
                        }
                    }
                }
                // Reads as (dialog exists and is hidden) or (no dialog), so a second dialog never
                // stacks on a visible one.
                if ((playDialog != null) && !playDialog.isShowing() || playDialog == null) {
                    setPlayDialog();
                }
            }
        }
        if(state == -1)
             pause();
    }
    /**
     * The dialog appears only when FileUtils.formatFileSize gives a non-blank text. Cancel clears
     * isflowplay. Continue sets it and re-initialises the service with uri, because the data check
     * stopped the player and cleared its uri. Either button dismisses the dialog.
     */
    public void setPlayDialog(){
        fileS = FileUtils.formatFileSize(fileSize);
        if(StringUtils.notBlank(fileS)) {
            playDialog = DialogUtils.showDeleteDialog(AppManager.getInstance().getTopActivity(), "播放将耗费" + fileS + "流量,\n是否继续播放","取消", "继续播放", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.coobar.base.R.id.iknow_alert_dialog_button1://cancle
                            isflowplay = false;
                            break;
                        case com.coobar.base.R.id.iknow_alert_dialog_button2://ok
                            isflowplay = true;
                            if (windowUtils.musicService != null)
                                windowUtils.musicService.init(uri);
                            break;
                    }
                    if (playDialog != null) {
                        playDialog.dismiss();
                    }
                }

            });
            if ((playDialog != null) && !playDialog.isShowing()) {
                playDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The open button parses courseId and chapterId with parseInt, so blank or non-numeric ids
        // throw here.
        switch (v.getId()){
          case R.id.suspension_close:
                  windowclose();
                   break;
          case R.id.suspension_open:
              clickclass.data(type, onlyshare, isshowdirectory, null, null, null, lowPath, 2, courseTitle, null
                      , Integer.parseInt(courseId), Integer.parseInt(chapterId), detailTitle, courseTitle, courseLength,
                      coursePic, isBuy, teachId, fileSize, isCollect, shareTitle, shareId, listCover);
              break;
          case R.id.suspension_start:
          case R.id.suspension_start_rela:
              // With no connection only a toast is shown. Otherwise a running item is paused, and
              // a paused one must first pass netDialog.
              if(NetUtils.isConnected(context)) {
                  if (isstart)
                      pause();
                  else {
                      if (AppManager.getInstance().getTopActivity() != null) {
                          if (netDialog(AppManager.getInstance().getTopActivity())) {
                              // && binds tighter than ||, so this reads (service present and uri
                              // null) or (service present and stopped). Both cases need a fresh
                              // init, and the other cases resume.
                              if (windowUtils.musicService != null && windowUtils.musicService.uri == null ||
                                      windowUtils.musicService != null && isstop) {
                                  windowUtils.musicService.init(uri);
                              } else
                                  start();
                          }
                      }
                  }
              }else{
                  ToastUtils.showToast(context,"当前无网络，请检查手机设置");
              }
              break;
            }
    }

    /**
     * 播放
     */
    public void start(){
        // Needs a top activity and a true netDialog. View counts are sent only when the player
        // sits at position 0, so resuming mid-item does not count again.
        if(AppManager.getInstance().getTopActivity()!=null&&netDialog(AppManager.getInstance().getTopActivity())) {
            if(windowUtils.musicService == null || windowUtils.musicService.player == null) return;
            if (StringUtils.notBlank(chapterId) && StringUtils.notBlank(courseId) && windowUtils.musicService.player.getCurrentPosition() == 0)
                    addResource(courseId, chapterId);
            if (currage > 0) {
                windowUtils.musicService.player.seekTo(currage);
                currage = 0;
            }
            start.setBackground(context.getResources().getDrawable(R.drawable.suspension_pause));
            windowUtils.musicService.start();
            isstart = true;
            isstop = false;
        }
    }

    /**
     * 暂停
     */
    public void pause(){
        // Reports listening time first for a logged-in user. The position is saved only while not
        // stopped and while the service holds a uri. The icon and isstart change only if the
        // player was actually playing.
        if(windowUtils.musicService != null && windowUtils.musicService.player != null){
            if(StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId()))
                setMusicPlay();
        }
        if(windowUtils.musicService == null || windowUtils.musicService.player == null) return;
        if(!isstop && windowUtils.musicService.uri != null)
        currage = windowUtils.musicService.player.getCurrentPosition();
        if(windowUtils.musicService.player.isPlaying()){
            start.setBackground(context.getResources().getDrawable(R.drawable.suspension_start));
            windowUtils.musicService.player.pause();
            isstart = false;
        }
    }

    /**
     * 停止
     */
    public void stop(){
        // Resets the saved position and the progress ring, marks the item stopped and unprepared,
        // and ends the progress loop.
        if( windowUtils.musicService == null || windowUtils.musicService.player == null) return;
            currage = 0;
            windowUtils.musicService.player.stop();
            start.setBackground(context.getResources().getDrawable(R.drawable.suspension_start));
            start.setMainProgress(0);
            isstart = false;
            isstop = true;
            isprepare = false;
            handler.removeMessages(0);
    }
     /**
      * Each message sets the ring to the current position and posts the next one after 1000 ms.
      * One message therefore starts a once-per-second loop that runs until removeMessages(0). The
      * no-argument Handler binds to the constructing thread's Looper.
      */
     Handler handler = new Handler(){
         private int progress;
         @Override
         public void handleMessage(Message msg) {

            start.setMainProgress(windowUtils.musicService.player.getCurrentPosition());
             handler.sendEmptyMessageDelayed(0,1000);
         }
     };
    /**
     * Starts at 2, which netDialog treats as playable; windowclose resets it to 2.
     */
    public int networkState = 2;

    /**
     * Swaps the spinner for the ring and sets the ring's maximum to the duration. The ring then
     * uses the same millisecond units that the handler feeds it.
     */
    public void startprogress(){
        Log.i("sss","绘制");
        loading(View.VISIBLE,View.GONE);
        isprepare = true;
        start.setmMaxProgress(windowUtils.musicService.player.getDuration());
        handler.sendEmptyMessage(0);
    }
    private boolean isDialogShow = false;
    public boolean isprepare = false;
    /**
     * The first argument sets the ring's visibility and the second the spinner's.
     */
    public void loading(int startvisible,int probavisible){
        start.setVisibility(startvisible);
        probar.setVisibility(probavisible);
    }
    /**
     * 关闭窗口
     */
    public void windowclose() {
        // Listening time is reported before stop(), which would reset the player. The ids and
        // flags are cleared only for a logged-in user.
        if (windowUtils.musicService != null && windowUtils.musicService.player != null) {
            if(StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                setMusicPlay();
                playPro = 2;
                chapterIdFlag = null;
                courseIdFlag = null;
                resourceFlag = 0;
            }
        }
        mView.setVisibility(View.GONE);
        windowUtils.isclose = true;
        // Clearing the preferences keeps enquiries from restoring this item on the next launch.
        sharedPreferen.edit().clear().commit();
        iswindowshow = false;
        lowPath = null;
        isflowplay = false;
        networkState = 2;
        unreqister();
        stop();
    }
    /**
     * Sends position and duration in whole seconds, using integer division. Example: a position of
     * 65400 ms and a duration of 300000 ms send 65 and 300. Nothing is sent if either value is
     * under one second or an id is blank.
     */
    public void setMusicPlay() {
        if(windowUtils == null || windowUtils.musicService == null || windowUtils.musicService.player == null ) return;
        if (playPro == 1){
                currentPosition =(int)windowUtils.musicService.player.getDuration();
            playPro = 0;
            }
            else
                currentPosition = windowUtils.musicService.player.getCurrentPosition();

            int duration = windowUtils.musicService.player.getDuration();
            if (StringUtils.notBlank(courseId) && StringUtils.notBlank(chapterId)
                    && duration / 1000 > 0 && currentPosition / 1000 > 0) {
                if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                    // Both ids go through parseInt, so non-numeric ids throw. Success and failure
                    // results are ignored.
                    ZhiApi.getstatisticsPlayTime(Integer.parseInt(courseId), Integer.parseInt(chapterId),
                            AppContext.getInstance().getUserInfo().getId(), currentPosition / 1000, duration / 1000,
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

    /**
     * 资源的浏览量
     */
    public void addResource(String courseId, String chapterId) {
        if (NetUtils.isConnected(context)) {
            ZhiApi.resourceAddNum(chapterId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult bizResult) {
                    if (bizResult.getState() == 1 && bizResult.getExcuCode() == 1) {
                        if (!bizResult.equals("false")) {
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
            ZhiApi.courseAddNum(courseId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {

                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }

    /**
     * 课程结束接口
     */
    public void finishVideoPlay() {
        if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
            ZhiApi.courseVideoFinish(chapterId, AppContext.getInstance().getUserInfo().getId(), courseId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }

    }

    /**
     * Example: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5 and "01:02:05". 65000 ms
     * gives "01:05", since the hour field is left out when it is 0.
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Returns true only in state 2, or in state 1 after the user agreed or with "setting_look"
     * set. State 1 without either stops the item and asks via the dialog. State -1 shows a toast.
     * Every other case returns false.
     */
    public boolean netDialog(Context context){
        boolean isflow = Preference.getBoolPreferences(context, "setting_look", false);
        if (networkState == 1 && !isflow && !isflowplay ) {
            if (windowUtils != null && windowUtils.musicService != null && windowUtils.musicService.player != null) {
                if (windowUtils.musicService.uri != null) {
                    pause();
                    if (windowUtils.musicService.player.isPlaying() || currage > 0) {
                        windowUtils.musicService.player.stop();
                        windowUtils.musicService.uri = null;
                            handler.removeMessages(0);
                    }
                }
            }
            if ((playDialog != null) && !playDialog.isShowing() || playDialog == null) {
                setPlayDialog();
            }
        } else if (networkState == 2 || networkState == 1 && !isflow && isflowplay || networkState == 1 &&  isflow) {
            return true;
        } else if (networkState == -1)
            ToastUtils.showToast(context,"当前无网络，请检查手机设置");
        return false;
        }

    }
