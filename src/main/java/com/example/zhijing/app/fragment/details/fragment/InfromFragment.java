/*
 * Shows the user's subscription collection as a paged list, requested with
 * ZhiApi.getSubscriptionCollection and parsed into a ReadList for a ReadAdapter. A tap on an
 * icontype 0 item passes its fields to ClickClass; a tap on an icontype 2 item opens
 * FreeMusicDetailsActivity with the item's details as extras. A visible fragment reloads on every
 * resume, and the floating window view gets setvisibility while visible and visibility on pause or
 * hide.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.fragment.details.FreeMusicDetailsActivity;
import com.example.zhijing.app.fragment.details.adapter.ReadAdapter;
import com.example.zhijing.app.fragment.details.model.ReadList;
import com.example.zhijing.app.fragment.details.model.ReadModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

public class InfromFragment extends BaseListFragment<ReadModel> {
    private ReadAdapter readAdapter;
    /**
     * Captured when the view is inflated; requests, the adapter and both intents depend on it.
     */
    private Context mcontext;
    /**
     * Created in initView, so item taps must come after view setup.
     */
    private ClickClass clickclass;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infrom, container, false);
        mcontext = getContext();
        return view;
    }
    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        clickclass = new ClickClass(getActivity());
        // Calls setvisibility on the shared floating window view with mView as soon as the list is
        // ready.
        Utils.getWindowView(getContext()).setvisibility(mView);
    }
    @Override
    protected void abnormal_login(int code) {
        // The base implementation is not called; only ErrorUtils handles the code.
        ErrorUtils.errorDispose(code);
    }
    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(mcontext)) {
            // Sends the user id from AppContext with the current page and page size; mHandler
            // receives the reply, which parseList decodes.
            ZhiApi.getSubscriptionCollection(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
        }else{
            // When offline, executeOnLoadFinish stops the loading state and error type 1 is shown,
            // with no toast.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    protected ListBaseAdapter<ReadModel> getListAdapter() {
        // ReadAdapter is built with the two mode values 1 and 1.
        readAdapter = new ReadAdapter(mcontext,1,1);
        return  readAdapter;
    }
    @Override
    protected ListEntity<ReadModel> parseList(String message) throws Exception {
        // Parses the reply into ReadList; a null result is returned unchanged.
        ReadList readList = JsonParseUtils.fromJson(message,ReadList.class);
        if (readList == null) {
            readList = null;
        }
        return readList;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);

        // Positions past the loaded data are ignored.
        if (position < readAdapter.getDataSize()) {
            ReadModel readModel = (ReadModel) readAdapter.getData().get(position);
            // For icontype 0, the item's paths, titles, ids, purchase and collect flags, column id
            // and cover go to ClickClass.data. The string id and chapter id are parsed with
            // Integer.parseInt, so they must be numeric, or the tap throws.
            if(((ReadModel) mAdapter.getData().get(position)).getIcontype()==0){//跳转视频播放
                //CoursePic 课程图片 HeadPic 老师图片  infoID  课程id  chapteID 章节id

                clickclass.data(1, false,false, null,
                        readModel.getCourseHighPath(),
                        readModel.getCourseMediumPath(),
                        readModel.getCourseLowPath(),
                        readModel.getIcontype(),
                                readModel.getThisTitle(),
                        null,
                        Integer.parseInt(readModel.getId()),
                        Integer.parseInt(readModel.getChapterId()),
                        readModel.getDetailTitle(),
                        readModel.getThisTitle(),//课程标题，属于那节课，那个那个课
                        String.valueOf(readModel.getCourseTime()),
                        readModel.getCoursePic(),
                        readModel.isBuy(),
                        String.valueOf(readModel.getTeacherId()),
                        readModel.getCourseSize(),
                        readModel.getIsCollect(),
                        readModel.getThisTitle(),
                        readModel.getColumnId(),
                        readModel.getListCover());
            }else if(((ReadModel) mAdapter.getData().get(position)).getIcontype()==2){
                // For icontype 2, the course, chapter, paths, length, titles, teacher, column id
                // used as shareId, and collect and buy flags are passed as extras, with
                // isshowdirectory and onlyshare false and type 1.
                Intent intent = new Intent(mcontext, FreeMusicDetailsActivity.class);
                intent.putExtra("courseId", readModel.getCourseId());
                intent.putExtra("courseTitle",readModel.getThisTitle());
                intent.putExtra("fileSize", readModel.getCourseSize());
                intent.putExtra("chapterId", readModel.getChapterId());
                intent.putExtra("lowPath", readModel.getCourseLowPath());//路径
                intent.putExtra("courseLength", readModel.getCourseTime());//总时间长度
                intent.putExtra("detailTitle", readModel.getDetailTitle());//小标题
                intent.putExtra("teachId", readModel.getTeacherId());
                intent.putExtra("shareId", readModel.getColumnId());
                intent.putExtra("isCollect",readModel.getIsCollect());
                intent.putExtra("isBuy",readModel.isBuy());
                intent.putExtra("coursePic", readModel.getHeadPic());
                intent.putExtra("isCollect", readModel.getIsCollect());
                intent.putExtra("isshowdirectory",false);
                intent.putExtra("onlyshare",false);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Each resume of a visible fragment reloads the list and then calls setvisibility on
            // the floating window.
            sendRequestData();
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
        // A statusFlag of 1 triggers a request regardless of visibility, in addition to the one
        // above.
        if (AppContext.getInstance().statusFlag==1){
            sendRequestData();
        }
    }
    /**
     * 隐藏实现了此暂停操作
     *
     */
    @Override
    public void onPause() {
        super.onPause();
        // On pause, calls visibility on the floating window view with mView.
        Utils.getWindowView(getContext()).visibility(mView);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding calls visibility and showing calls setvisibility, the same pair as onPause and
        // onResume.
        if (hidden) {
            Utils.getWindowView(getContext()).visibility(mView);
        } else {
            Utils.getWindowView(getContext()).setvisibility(mView);
        }
    }

}
