/*
 * Shows an album's detail page: a vertical RecyclerView whose adapter draws the detail and the
 * chapter directory. initData reads courseId and eliteId from the arguments, and when eliteId is
 * present it sends two independent requests, one for the directory and one for the detail; their
 * callbacks can arrive in either order. The callbacks feed the adapter and move its state between
 * 2 (loading), 0 (data) and 1 (error). The parsed detail is kept in fields and posted on the
 * EventBus. A tap on a directory entry passes a click lock in initListener, then either plays a
 * free entry or, after a login check, plays a bought entry or opens payment at the computed price.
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
import com.example.zhijing.app.fragment.details.fragmetn.adapter.MicroDetailsAdapter;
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

public class MicroDetilsFragment extends BaseFragmentV4 implements MicroDetailsAdapter.OnSingleViewClickListener {

    private RecyclerView mRecycleView;
    private MicroDetailsAdapter mAdapter;
    /**
     * Read only in onResume; once setIsRefresh(false) is called, coming back to the fragment keeps
     * the current data instead of sending both requests again.
     */
    private boolean isRefresh = true;//onResume 时是否重新请求数据

    private String eliteId;
    private String userId;
    /**
     * Set by the success callback of sendDirectory; listItemOnclick indexes it by the clicked
     * position, so it relies on the adapter rows coming from this same list.
     */
    private List<DirectoryModel> directory;
    private String courseId;

    private ClickClass clickclass;
    private String coursePic;
    /**
     * Copied from the detail response; directory() uses it to choose between playing a paid entry
     * and opening payment.
     */
    private boolean isBuy;
    private int teacherId;
    /**
     * Stays null until the detail request succeeds; directory() and intentData return early while
     * it is null.
     */
    private MicroDetailsModel microDetailsModel;
    /**
     * The last clicked entry, its node and its row's R.id.load TextView are kept in fields so that
     * directory() can reach them without parameters.
     */
    private DirectoryModel directoryModel;
    private DirectoryModel.ClassNode node;
    private TextView text;
    private int tag;
    /**
     * Click lock: a tap sets it, and further taps are ignored until intentData, onResume,
     * directory() without a detail, or the listener's closed-dialog check clears it.
     */
    private boolean isdirclick=false;
    private PayUtils payutils;
    private String coupon;

    public MicroDetilsFragment() {
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void initView(View currentView) {
        clickclass=new ClickClass(getContext());
        payutils=new PayUtils(getActivity());
        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);

        mAdapter = new MicroDetailsAdapter(getActivity(), this);
        mRecycleView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        // courseId keys the directory request and eliteId keys the detail request; with a blank
        // eliteId neither request is sent and the adapter goes straight to error state 1.
        courseId= getArguments().getString("courseId");
        eliteId = getArguments().getString("eliteId");//专辑id
        if (StringUtils.notBlank(eliteId)) {
            sendDirectory();
            sendRequest(eliteId);
        } else {
            mAdapter.setState(1);
        }
    }

    /**
     * 发起请求获取数据
     *
     * @param id 微课ID
     */
    private void sendRequest(String id) {
        try {
            if (NetUtils.isConnected(getActivity())) {//判断是否有网络连接
                // State 2 shows loading before the asynchronous call, and each callback path below
                // replaces it with 0 or 1.
                mAdapter.setState(2);
                // A guest, meaning no user info or a blank id, is sent as an empty userId.
                if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                    userId = AppContext.getInstance().getUserInfo().getId();
                } else {
                    userId = "";
                }
                ZhiApi.eliteCourseDetail(userId, id, new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        try {
                            // The body is accepted only when it is non-null and both isState() and
                            // getExcuCode() return 1; any other body shows the error state.
                            if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                                microDetailsModel = JSON.parseObject(body.getData(), MicroDetailsModel.class);
                                if (microDetailsModel != null) {
                                    // These values are cached before fillUI so that later clicks
                                    // can price and play entries.
                                    isBuy = microDetailsModel.getIsBuy();
                                    teacherId = microDetailsModel.getTeacherId();
                                    coursePic = microDetailsModel.getHeadPic();
                                    fillUI(microDetailsModel);
                                    // The whole model is posted on the default EventBus, so any
                                    // subscriber gets the same detail.
                                    EventBus.getDefault().post(microDetailsModel);
                                } else {
                                    mAdapter.setState(1);//刷新失败，显示错误页面控件
                                }
                            } else {
                                mAdapter.setState(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure shows a toast and the error state.
                            ToastUtils.showToast(getActivity(), "数据错误");
                            mAdapter.setState(1);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        mAdapter.setState(1);
                    }
                });
            } else {
                mAdapter.setState(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //专辑目录
    public void sendDirectory() {
        if (NetUtils.isConnected(getActivity())) {//判断是否有网络连接
            // The directory is keyed by courseId, not eliteId. A rejected body leaves the
            // adapter's previous list in place, while a failure or no network hands the adapter
            // null.
            ZhiApi.getCourseDirectoryDetails(courseId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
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
        } else {
            mAdapter.setDirectoryList(null);
        }
    }

    /**
     * Takes effect at the next onResume.
     */
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * 网络请求数据之后填充UI
     * state为0，表示后台返回数据是正常的
     */
    private void fillUI(MicroDetailsModel detailModel) {
        // The model is set before the state switches to 0, so the adapter has data when it renders
        // the normal view.
        mAdapter.setDetailModel(detailModel);
        mAdapter.setState(0);
    }

    @Override
    public void initListener() {
        AdapterView.OnItemClickListener listListener= new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // flagShow of 2 with a pay dialog that exists but is not showing means payment was
                // closed, so the lock is released for this tap.
                if (payutils.flagShow==2&&payutils.payDialog!=null&&!payutils.payDialog.isShowing()){//支付弹窗已关闭，允许再次点击
                    isdirclick=false;
                }
                if(!isdirclick){
                    // flagShow is reset to 1, so the release test above passes again only after it
                    // becomes 2 once more.
                    payutils.flagShow=1;
                    isdirclick=true;
                    listItemOnclick(view,position);
                }

            }
        };
        mAdapter.setListListener(listListener);
    }

    public void listItemOnclick(View view, int position) {
        text = (TextView) view.findViewById(R.id.load);
        directoryModel = directory.get(position);
        node = directoryModel.getNode();
        // getIsFree is parsed as an int: 1 plays at once, and 0 goes on only when Utils.toLogin
        // returns true. Any other number does neither, and a non-numeric string throws
        // NumberFormatException.
        if (Integer.parseInt(directoryModel.getIsFree()) == 1) {//免费
            intentData(directoryModel, node, text);
        } else if (Integer.parseInt(directoryModel.getIsFree()) == 0&&Utils.toLogin(getActivity())) {
           directory();
        }
    }

    public void directory() {

            // A bought album plays the stored entry directly, without payment.
            if (isBuy) {
                intentData(directoryModel, node, text);
            } else {
                // Without the detail no price can be computed, so the lock is released and the tap
                // does nothing.
                if (microDetailsModel == null) {
                    isdirclick=false;
                    return;
                }
                float price;
                // The sale price is used only when isSpecial is "true" and isFreeNow is "false";
                // for example "true" with "true" falls back to showPrice. Both prices are strings
                // parsed with Float.parseFloat.
                if("true".equals(microDetailsModel.getIsSpecial())&&"false".equals(microDetailsModel.getIsFreeNow())){
                    price=Float.parseFloat(microDetailsModel.getSalePrice());
                }else {
                    price=Float.parseFloat(microDetailsModel.getShowPrice());
                }
                // Hands the album's eliteId as a string and the chosen price to PayUtils; the
                // click lock stays set until the listener sees the dialog closed.
                payutils.setData(String.valueOf(microDetailsModel.getEliteId()),"4",price,eliteId,4,2,0);//支付
            }

    }


    public void intentData(DirectoryModel directoryModel, DirectoryModel.ClassNode node, TextView text) {
        // The lock is released before the null check, so taps are re-enabled even when nothing
        // plays.
        isdirclick=false;//初始化
        if (microDetailsModel == null) {
            return;
        }
        // When the window utility exists and its WindowView carries both a course id and a chapter
        // id, setMusicPlay receives those ids before data() starts the new entry.
        if (WindowUtils.getWindowUtils(AppContext.getInstance()) != null) {//第一级判断
            WindowView windowView = Utils.getWindowView(getContext());
            if (windowView != null && StringUtils.notBlank(windowView.courseId) && StringUtils.notBlank(windowView.chapterId)) {
                String course = windowView.courseId;
                String chapter = windowView.chapterId;
                clickclass.setMusicPlay(2, course, chapter, WindowUtils.getWindowUtils(AppContext.getInstance()), null);
            }
        }
        // Combines the entry's node media paths, ids and titles with the cached detail fields;
        // getNode() is dereferenced here.
        clickclass.data(2, false, true, text, node.getCourseHighPath(), node.getCourseMediumPath(),
                node.getCourseLowPath(), node.getIcontype(),
                node.getTitle(), node.getCoursePath(),
                directoryModel.getCourseId(), directoryModel.getId(),
                node.getDetailTitle(), directoryModel.getTitle(),
                node.getCourseTime(), coursePic, isBuy, String.valueOf(teacherId), node.getFileSize(), microDetailsModel.getIsCollect(),
                microDetailsModel.getCourseTitle(), microDetailsModel.getEliteId(), directoryModel.getListCover());
    }

    //重新发送请求，填充页面
    @Override
    public void onSingleViewClick(View v) {
        // Retry from the adapter's error view: the directory and the detail are re-requested.
        sendDirectory();
        sendRequest(eliteId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from payment or playback re-enables directory taps.
        isdirclick=false;//初始化
        // Only null is checked here, not blank as in initData, so an empty eliteId still sends
        // both requests on resume.
        if (eliteId != null) {
            if (isRefresh) {//是否需要重新刷新页面
                sendDirectory();
                sendRequest(eliteId);
            }
        }
    }



}
