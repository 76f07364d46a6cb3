/*
 * Drives the detail screen of one salon. It fetches the salon's details and its chapter directory,
 * shows both through SalonDetailsAdapter, and handles taps on directory entries by playing the
 * item or starting payment. initData reads courseId and salonId from the arguments. sendRequest
 * loads the details by salonId into microDetailsModel, and sendDirectory loads the directory by
 * courseId into directory. The tap path runs initListener, then listItemOnclick, then directory,
 * then intentData, and it relies on both loads having completed. isdirclick blocks repeated taps
 * until playback is handed over, the pay dialog closes, or the fragment resumes.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.fragment.details.adapter.SalonDetailsAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.MicroDetailsModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.PayUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SalonFragment extends BaseFragmentV4 implements SalonDetailsAdapter.OnSingleViewClickListener {

    private RecyclerView mRecycleView;
    private SalonDetailsAdapter mAdapter;

    /**
     * courseId keys the directory request and salonId keys the detail request. coursePic comes
     * from the detail reply and is passed on to playback.
     */
    private String courseId,userId,salonId,coursePic;
    /**
     * Replaced on each successful detail reply. directory() and intentData read its prices, flags
     * and titles.
     */
    private MicroDetailsModel microDetailsModel;
    private int teacherId;
    private boolean isBuy;
    /**
     * True from an accepted directory tap until intentData, onResume or a closed pay dialog clears
     * it.
     */
    private boolean isdirclick = false;
    private PayUtils payutils;
    private int tag;
    private ClickClass clickclass;
    /**
     * When false, onResume skips the reload. It is changed only through setIsRefresh.
     */
    private boolean isRefresh = true;
    private List<DirectoryModel> directory;
    private DirectoryModel.ClassNode node;
    private TextView text;
    private String coupon;
    private DirectoryModel directoryModel;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail,container,false);
    }

    @Override
    public void initView(View currentView) {
        clickclass = new ClickClass(getContext());
        payutils = new PayUtils(getActivity());
        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mAdapter = new SalonDetailsAdapter(getActivity(),this);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        courseId = getArguments().getString("courseId");
        salonId = getArguments().getString("salonId");
        // Without a salonId, neither request is sent and the adapter goes straight to state 1.
        if(StringUtils.notBlank(salonId)){
            sendDirectory();
            sendRequest(salonId);
        }else {
            mAdapter.setState(1);
        }
    }
    private void sendRequest(String id) {

        try {
            if (NetUtils.isConnected(getActivity())) {
                mAdapter.setState(2);
                if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                    userId = AppContext.getInstance().getUserInfo().getId();
                } else {
                    // A signed-out user sends an empty userId rather than null.
                    userId = "";
                }
                ZhiApi.salonDetail(userId, id, new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(final int statusCode, BizResult body) {
                        try {
                            if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                                microDetailsModel = JSON.parseObject(body.getData(), MicroDetailsModel.class);
                                if (microDetailsModel != null) {
                                    // isBuy, teacherId and coursePic are copied out before the UI
                                    // is filled, because later tap handling reads these fields.
                                    isBuy = microDetailsModel.getIsBuy();
                                    teacherId = microDetailsModel.getTeacherId();
                                    coursePic = microDetailsModel.getHeadPic();
                                    fillUI(microDetailsModel);
                                    // Other subscribers receive the model only after the adapter
                                    // is already showing it.
                                    EventBus.getDefault().post(microDetailsModel);
                                } else {
                                    mAdapter.setState(1);
                                }

                            } else {
                                mAdapter.setState(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(SalonFragment.this.getActivity(), "数据错误");
                            mAdapter.setState(1);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        mAdapter.setState(1);
                    }
                });

            } else{
                mAdapter.setState(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void sendDirectory(){
        if(NetUtils.isConnected(getActivity())){
            ZhiApi.getCourseDirectoryDetails(courseId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // An unsuccessful reply leaves the previous directory and the adapter list
                    // untouched, whereas onFailure and a missing network set the adapter list to
                    // null.
                    if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                        directory = JSON.parseArray(body.getData(), DirectoryModel.class);
                        mAdapter.setDirectoryList(directory);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    mAdapter.setDirectoryList(null);
                }
            });
        }else{
            mAdapter.setDirectoryList(null);
        }
    }
    private void fillUI(MicroDetailsModel detailModel) {
        mAdapter.setDetailModel(detailModel);
        mAdapter.setState(0);
    }

    @Override
    public void initListener() {
        AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is handled only while isdirclick is false. When PayUtils has flagShow 2
                // and a payDialog that exists but is not showing, taps are accepted again.
                if(payutils.flagShow == 2 && payutils.payDialog != null && !payutils.payDialog.isShowing()){
                    isdirclick = false;
                }
                if(!isdirclick){
                    // Each accepted tap resets flagShow to 1 and locks out further taps before the
                    // item is handled.
                    payutils.flagShow = 1;
                    isdirclick = true;
                    listItemOnclick(view,position);
                }
            }
        };
        mAdapter.setListListener(listListener);
    }

    public void listItemOnclick(View view ,int position){
        text = (TextView)view.findViewById(R.id.load);
        // position indexes the list loaded by sendDirectory, so that list must be set before taps
        // can work.
        directoryModel = directory.get(position);
        node = directoryModel.getNode();
        // getIsFree is parsed as an integer. 1 plays at once, 0 first requires Utils.toLogin to
        // return true, and any other number does nothing. A non-numeric value throws
        // NumberFormatException.
        if (Integer.parseInt(directoryModel.getIsFree()) == 1) {
            intentData(directoryModel,node,text);
        } else if (Integer.parseInt(directoryModel.getIsFree()) == 0) {// 1 免费 0 收费
            if(Utils.toLogin(getActivity())){
                directory();
            }
        }
    }
    public void directory(){
        // A bought salon plays straight away. Otherwise a price is chosen and handed to PayUtils
        // along with the salon ids.
        if(Boolean.valueOf(isBuy)){
            intentData(directoryModel,node,text);
        } else {
            float price;
            // Example: isSpecial "true" with isFreeNow "false" takes salePrice, so "9.9" becomes
            // 9.9f. Any other pair takes showPrice. Either string must parse as a float.
            if("true".equals(microDetailsModel.getIsSpecial()) && "false".equals(microDetailsModel.getIsFreeNow())){//优惠价格
                price = Float.parseFloat( microDetailsModel.getSalePrice());
            }else {
                price = Float.parseFloat(microDetailsModel.getShowPrice());
            }
            payutils.setData(String.valueOf(microDetailsModel.getSalonId()), "6",price,salonId,6,2,0);
        }
    }
    public void intentData(DirectoryModel directoryModel,DirectoryModel.ClassNode node,TextView text){
        // Clearing the lock first re-enables directory taps once playback is handed over.
        isdirclick = false;
        if(WindowUtils.getWindowUtils(AppContext.getInstance()) !=null ){
            WindowView windowView = Utils.getWindowView(getContext());
            // When the floating window already holds both a course and a chapter, they are passed
            // to setMusicPlay with first argument 2 before the new item starts.
            if(windowView!=null && StringUtils.notBlank(windowView.courseId) && StringUtils.notBlank(windowView.chapterId)){
                String course = windowView.courseId;
                String chapter = windowView.chapterId;
                clickclass.setMusicPlay(2,course,chapter,WindowUtils.getWindowUtils(AppContext.getInstance()),null);
            }
        }

        // This needs a loaded microDetailsModel and a non-null node. The node supplies the media
        // paths, icon type, titles, time and file size; the directory entry supplies the ids,
        // title and cover.
        clickclass.data(3,false,true,text,node.getCourseHighPath(),node.getCourseMediumPath(),node.getCourseLowPath(),node.getIcontype(),node.getTitle(),node.getCoursePath(),directoryModel.getCourseId(),directoryModel.getId(),
                node.getDetailTitle(),directoryModel.getTitle(),node.getCourseTime(),coursePic,isBuy,String.valueOf(teacherId),node.getFileSize(),microDetailsModel.getIsCollect(),microDetailsModel.getCourseTitle(),microDetailsModel.getSalonId(),directoryModel.getListCover());
    }
    @Override
    public void onSingleViewClick(View v) {
        // Retry sends both requests again, in the same order as initData.
        sendDirectory();
        sendRequest(salonId);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resuming always unlocks directory taps, whatever state an earlier pay flow left.
        isdirclick = false;
        // salonId is set only by initData, so a reload on resume happens only after initData has
        // run.
        if (salonId!=null && isRefresh) {
            sendDirectory();
            sendRequest(salonId);
        }
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
