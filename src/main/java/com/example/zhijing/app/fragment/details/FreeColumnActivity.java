/*
 * Lists free column items through the shared list base, 20 per page, and plays a tapped item.
 * Items of icon type 0 are handed to ClickClass.data. Items of icon type 2 are played as audio
 * through the floating window view and the music service, with AppContext.freeposition marking the
 * item in play. onComplect attaches a completion listener to the service's player that resets
 * freeposition to -1 and refreshes the list; it is attached again on every resume and whenever a
 * new type-2 item starts. The floating window gets mView through setvisibility on resume and
 * through visibility on pause.
 */
package com.example.zhijing.app.fragment.details;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.fragment.details.adapter.FreeAdapter;
import com.example.zhijing.app.fragment.model.FreeColumnList;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.listener.MyCompletionListener;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

@ContentView(R.layout.activity_free_column)
public class FreeColumnActivity extends BaseListActivity<FreeColumnModel> implements View.OnClickListener {

    /**
     * Read from the "position" extra, -1 when absent, and passed to the adapter when it is
     * created.
     */
    int positon;
    @ViewInject(R.id.head_back)
    private ImageView head_back;// 返回
    @ViewInject(R.id.head_center_text)
    private TextView head_center_text;// 标题

    private WindowUtils windowUtils;

    private ClickClass clickclass;

    FreeAdapter freeAdapter;
    @Override
    protected ListBaseAdapter<FreeColumnModel> getListAdapter() {
      // Also kept in a field so that onItemClick can call setPos on it.
      freeAdapter = new FreeAdapter(this, positon);
        return freeAdapter;
    }

    @Override
    public void initIntent() {
        clickclass = new ClickClass(this);
        positon = getIntent().getIntExtra("position", -1);
        head_center_text.setText(getResources().getString(R.string.free_column));
        windowUtils = WindowUtils.getWindowUtils(this);
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    protected void abnormal_login(int code) {
        super.abnormal_login(code);
        ErrorUtils.errorDispose(code);
    }


    @Override
    public void initListener() {
        super.initListener();
        Utils.getWindowView(this).setvisibility(mView);
        head_back.setOnClickListener(this);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(this)) {
            // The base class's mCurrentPage picks the page, and the response goes to mHandler.
            ZhiApi.getFreeList(mCurrentPage, getPageSize(), mHandler);
        } else {
            // 无网络
            mErrorLayout.setErrorType(1);
            executeOnLoadFinish();
        }
    }


    @Override
    protected ListEntity<FreeColumnModel> parseList(String result) throws Exception {
        FreeColumnList rt = JsonParseUtils.fromJson(result, FreeColumnList.class);
        // Returns whatever fromJson produced, null included.
        return rt == null ? null : rt;
    }


    /*列表点击事件*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        if (mAdapter.getData() != null) {
            // Positions at or past the data size are ignored.
            if (position < mAdapter.getDataSize()) {
                WindowUtils windowUtils = WindowUtils.getWindowUtils(AppContext.getInstance());
                if (windowUtils != null) {
                    WindowView windowView = Utils.getWindowView(context);
                    String course = null;
                    String chapter = null;
                    // If the floating window already holds a course and a chapter id,
                    // setMusicPlay(2, ...) is called with that pair before the tapped item is
                    // handled.
                    if (windowView != null && StringUtils.notBlank(windowView.courseId)&&StringUtils.notBlank(windowView.chapterId)) {
                        course = windowView.courseId;
                        chapter = windowView.chapterId;
                        clickclass.setMusicPlay(2, course, chapter, windowUtils, null);
                    }
                }
                // Icon type 0: all item fields go to ClickClass.data with first argument 4.
                // getCourseSize must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException.
                if (mAdapter.getData().get(position).getIcontype() == 0) {
                    clickclass.data(4,true,false,null,mAdapter.getData().get(position).getCourseHighPath(),mAdapter.getData().get(position).getCourseMediumPath(),mAdapter.getData().get(position).getCourseLowPath(),
                            mAdapter.getData().get(position).getIcontype(),mAdapter.getData().get(position).getCourseTitle(),null,mAdapter.getData().get(position).getId(),mAdapter.getData().get(position).getChapterId(),
                            mAdapter.getData().get(position).getDetailTitle(),mAdapter.getData().get(position).getCourseTitle(), String.valueOf(mAdapter.getData().get(position).getCourseTime()),mAdapter.getData().get(position).getCoursePic(),
                            true, String.valueOf(mAdapter.getData().get(position).getTeacherId()),Integer.parseInt(mAdapter.getData().get(position).getCourseSize()),false,mAdapter.getData().get(position).getCourseTitle(),
                            String.valueOf(mAdapter.getData().get(position).getId()),null);
                } else if (mAdapter.getData().get(position).getIcontype() == 2 && mAdapter.getData().get(position).getId() != AppContext.getInstance().freeposition) {
                    AppContext.getInstance().freeposition = mAdapter.getData().get(position).getId();
                    FreeColumnActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // Re-attaches the completion listener so that freeposition is cleared when
                    // this item ends.
                    onComplect();
                    // Loads the item's picture, title, time, audio URL, ids and size into the
                    // floating window; the course size is parsed as in the type 0 branch.
                    Utils.getWindowView(this).setData(mAdapter.getData().get(position).getHeadPic(),4,mAdapter.getData().get(position).getCourseTitle(),String.valueOf(mAdapter.getData().get(position).getCourseTime()),
                            Uri.parse(mAdapter.getData().get(position).getUrl()),null,String.valueOf(mAdapter.getData().get(position).getFileID()),String.valueOf(mAdapter.getData().get(position).getId()),
                            String.valueOf(mAdapter.getData().get(position).getChapterId()),null,true,null,String.valueOf(mAdapter.getData().get(position).getTeacherId()),mAdapter.getData().get(position).getDetailTitle(),
                            Integer.parseInt(mAdapter.getData().get(position).getCourseSize()),true,null,mAdapter.getData().get(position).getCourseTitle(),String.valueOf(mAdapter.getData().get(position).getId()),false,null);
                    Utils.getWindowView(this).setvisibility(mView);
                    // Playback starts only when the music service is not null; otherwise the
                    // window is filled and shown but nothing plays.
                    if(windowUtils.musicService!=null) {
                        windowUtils.musicService.init(Uri.parse(mAdapter.getData().get(position).getUrl()));
                        Utils.getWindowView(this).start();
                    }
                }
                // Runs after either branch, and also when the icon type is neither 0 nor 2.
                freeAdapter.setPos(-1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
            // Attached again on each resume, because a MediaPlayer keeps a single completion
            // listener and another screen may have set its own.
            onComplect();
        Utils.getWindowView(this).setvisibility(mView);
    }

    public void onComplect(){
        // Nothing is attached when the music service or its player is null.
        if (windowUtils.musicService!=null) {
            if(windowUtils.musicService.player!=null){
                windowUtils.musicService.player.setOnCompletionListener(new MyCompletionListener(){
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Keeps the MyCompletionListener behaviour, then clears freeposition so
                        // that no item counts as playing.
                        super.onCompletion(mp);
                        AppContext.getInstance().freeposition = -1;
                        // The list refresh is posted to the UI thread, where adapter changes must
                        // be made.
                        FreeColumnActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }
    }
}
