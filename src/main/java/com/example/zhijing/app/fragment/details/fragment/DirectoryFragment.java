/*
 * Shows a course's chapter catalog as a paged list and sends a tap on an entry either to playback
 * or to a purchase dialog. sendRequestData reads courseId from the arguments and the logged-in
 * user. requestDirectory then fetches one page in the current sort order, posts the parsed
 * CourseModel on EventBus and hands its catalog to the DirectorAdapter. A tap passes through
 * onItemClick and listItemOnclick, which check the free flags, login and purchase state;
 * intentData then passes the entry's media fields to ClickClass, or directory opens payment
 * through PayUtils. The sort label switches orderBy between "asc" and "desc" and reloads through
 * refresh.
 */
package com.example.zhijing.app.fragment.details.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.DirectorAdapter;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.PayUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DirectoryFragment extends BaseRecycleViewFragment<CourseModel.CourseCatalog> implements
        SwipeRefreshViewControl, View.OnClickListener {
    private LinearLayout mView;
    private DirectorAdapter directorAdapter;
    private String userId;
    private CourseModel courseModel;
    private String courseId;
    private CourseModel.CourseCatalog catalog;
    private CourseModel.CourseCatalog.CatalogNode catalogNode;
    private String courseTitle;
    /**
     * isBuy and teacherId are static, so every instance of this class shares one value; isBuy is
     * overwritten on each good catalog load and read again in directory and intentData.
     */
    public static boolean isBuy;
    public static String teacherId;
    private ClickClass clickclass;
    private PayUtils payutils;
    private TextView sort;
    /**
     * Tap lock: onItemClick acts only while this is false and then sets it. intentData, onResume
     * and a closed pay dialog clear it again.
     */
    private boolean isdirclick;
    /**
     * Sort order sent with every catalog request; onClick switches it between "asc" and "desc".
     */
    private String orderBy = "asc";
    /**
     * Set by onClick so that the next refresh updates the sort label; refresh clears it, so a
     * refresh from onResume leaves the label alone.
     */
    private boolean issort;

    public void setView(LinearLayout view) {
        mView = view;
        setmView(view);
    }

    @Override
    protected void abnormal_login(int errorCode) {
        ErrorUtils.errorDispose(errorCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected boolean useSingleState() {
        return true;
    }

    @Override
    protected boolean isNeedListDivider() {
        return false;
    }

    @Override
    public MySwipeRefreshLayout getSwipeRefreshView() {
        return mSwipeRefresh;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_directory, container, false);
        return currentView;
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        // Kept in a field as well as returned, so requestDirectory can set the purchase and free
        // flags on it before data arrives.
        directorAdapter = new DirectorAdapter(getActivity());
        return directorAdapter;
    }

    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        clickclass = new ClickClass(getActivity());
        payutils = new PayUtils(getActivity());
        sort = ( TextView) currentView.findViewById(R.id.course_directory_sort);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initListener() {
        super.initListener();
        sort.setOnClickListener(this);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();

        // courseId is read from the arguments again on every request; a missing "courseId" key
        // gives null, and then no request is sent.
        courseId = getArguments().getString("courseId");

        if (NetUtils.isConnected(getActivity())) {
            // userId stays null for a guest or for a user with a blank id; the request is still
            // sent with it.
            if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext
                    .getInstance().getUserInfo().getId())) {
                userId = AppContext.getInstance().getUserInfo().getId();
            } else {
                userId = null;
            }
            if (StringUtils.notBlank(courseId)) {
                requestDirectory(userId, courseId);
            }

        } else {
            // Offline: ends loading, shows a no-network toast and sets the error layout to type 1
            // instead of sending a request.
            executeOnLoadFinish();
            ToastUtils.showToast(getActivity(), "当前无网络，请检测手机设备");
            mErrorLayout.setErrorType(1);
        }
    }

    public void requestDirectory(String userId, String courseId) {
        // The constant 5, the current orderBy, mCurrentPage and getPageSize() go with each call,
        // so a sort change or a new page fetches a different slice.
        ZhiApi.courseInformation(userId, courseId, 5, orderBy, mCurrentPage, getPageSize(), new
                JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        // A reply counts only when the body exists and both isState() and
                        // getExcuCode() are 1; each other branch sets adapter state 6 and reports
                        // null data.
                        if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                            courseModel = JSON.parseObject(body.getData(), CourseModel.class);
                            if (courseModel != null) {
                                // The whole CourseModel is posted before the catalog is checked,
                                // so subscribers get the course cover even when the catalog is
                                // empty.
                                EventBus.getDefault().post(courseModel);
                                // Boolean.valueOf gives true only for "true" in any letter case;
                                // null or any other text, such as "1", gives false.
                                isBuy = Boolean.valueOf(courseModel.getCourseCover().getIsBuy());
                                courseTitle = courseModel.getCourseCover().getCourseTitle();
                                ArrayList<CourseModel.CourseCatalog> courseCatalog =
                                        courseModel.getCourseCatalog();
                                if (courseCatalog != null && courseCatalog.size() > 0) {
                                    // The purchase and course-free flags are set before
                                    // executeOnLoadDataSuccess so the rows are bound with them.
                                    directorAdapter.setBuy(isBuy);
                                    directorAdapter.setIscoursefree(courseModel.getCourseCover().getIsFree());
                                    executeOnLoadDataSuccess(courseCatalog);
                                    executeOnLoadFinish();
                                    // A page shorter than the page size sets state 2. With a page
                                    // size of 10, a reply of 4 entries sets it, while 10 entries
                                    // leave the state as it was.
                                    if (courseCatalog.size() < getPageSize()) {
                                        mAdapter.setState(2);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mAdapter.setState(6);
                                    executeOnLoadDataSuccess(null);
                                    executeOnLoadFinish();
                                }
                            } else {
                                mAdapter.setState(6);
                                executeOnLoadDataSuccess(null);
                                executeOnLoadFinish();
                            }
                        } else {
                            mAdapter.setState(6);
                            executeOnLoadDataSuccess(null);
                            executeOnLoadFinish();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        executeOnLoadFinish();
                        mAdapter.setState(6);
                        executeOnLoadDataSuccess(null);
                        executeOnLoadFinish();
                    }
                });
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // Positions at or beyond the loaded data count are ignored.
        if ((position < mAdapter.getDataSize())) {
            // The lock is released when the pay dialog exists but is not showing and flagShow is
            // 2, so a dismissed payment prompt does not block later taps.
            if ((payutils.flagShow == 2 && payutils.payDialog != null && !payutils.payDialog.isShowing())) {
                isdirclick = false;
            }
            if (isdirclick == false) {
                // flagShow is set to 1 before handling, so the release check above does not fire
                // again until flagShow holds 2.
                payutils.flagShow = 1;
                isdirclick = true;
                listItemOnclick(view, position);
            }
        }
    }


    private TextView text;
    private int icontype = -1;

    /**
     * A catalog isFree of "1" plays at once. "0" plays only after Utils.toLogin returns true, and
     * then only if the whole course is marked free; otherwise it goes to directory. Any other
     * number does nothing, and Integer.parseInt throws on null or non-numeric text.
     */
    public void listItemOnclick(View view, int position) {
        // text is the row's "load" view; it is kept in a field because directory may later pass it
        // to intentData.
        text = (TextView) view.findViewById(R.id.load);
        if (mAdapter != null && mAdapter.getData() != null) {
            catalog = (CourseModel.CourseCatalog) mAdapter.getData().get(position);
            catalogNode = catalog.getNode();
            if (Integer.parseInt(catalog.getIsFree()) == 1) {
                intentData(catalog, catalogNode, text);
            } else if (Integer.parseInt(catalog.getIsFree()) == 0 && Utils.toLogin(getActivity())) {
                if (courseModel != null && courseModel.getCourseCover() != null
                        && StringUtils.notBlank(courseModel.getCourseCover().getIsFree())
                        && Boolean.valueOf(courseModel.getCourseCover().getIsFree())) {
                    intentData(catalog, catalogNode, text);
                } else {
                    directory();
                }
            }
        }
    }


    /**
     * Plays the stored entry when the course was bought; otherwise hands the product to PayUtils
     * with a price taken from the course cover.
     */
    public void directory() {
        if (Boolean.valueOf(isBuy)) {
            intentData(catalog, catalogNode, text);
        } else {
            float price = 0.0f;
            // The sale price applies only when isSale is "true" and isFree is not. For example,
            // isSale "true", isFree "false" and salePrice "9.9" give 9.9f, while isSale "false"
            // falls back to getPrice(). Float.parseFloat throws on null or non-numeric text.
            if (Boolean.valueOf(courseModel.getCourseCover().getIsSale())
                    && !Boolean.valueOf(courseModel.getCourseCover().getIsFree())) {
                price = Float.parseFloat(courseModel.getCourseCover().getSalePrice());
            } else {
                price = Float.parseFloat(courseModel.getCourseCover().getPrice());
            }
            payutils.setData(courseModel.getCourseCover().getProductId(), "9", price,
                    courseModel.getCourseCover().getProductId(), 9
                    , 2, 0);
        }
    }

    public void intentData(CourseModel.CourseCatalog directoryModel, CourseModel.CourseCatalog
            .CatalogNode node, TextView text) {
        // The tap lock is released first, so it is already clear even if a later step throws.
        isdirclick = false;
        // When a floating window view holds a course id and a chapter id, setMusicPlay is called
        // with mode 2 and those ids before the new entry is opened.
        if (WindowUtils.getWindowUtils(AppContext.getInstance()) != null) {
            WindowView windowView = Utils.getWindowView(getContext());
            if (windowView != null && StringUtils.notBlank(windowView.courseId) && StringUtils
                    .notBlank(windowView.chapterId)) {
                String course = windowView.courseId;
                String chapter = windowView.chapterId;
                clickclass.setMusicPlay(2, course, chapter, WindowUtils.getWindowUtils
                        (AppContext.getInstance()), null);
            }
        }
        // A blank icon type is stored as -1.
        if (StringUtils.notBlank(node.getIcontype())) {
            icontype = Integer.parseInt(node.getIcontype());
        } else {
            icontype = -1;
        }

        // Uses both catalog and courseModel, so a course must already be loaded. getCourseId,
        // getId and getFileSize go through Integer.parseInt and throw NumberFormatException on
        // non-numeric text.
        clickclass.data(2, false, true, text, node.getCourseHighPath(), node
                .getCourseMediumPath(), node.getCourseLowPath(), icontype, node
                .getTitle(), node.getCoursePath(), Integer.parseInt(directoryModel
                .getCourseId()), Integer.parseInt(directoryModel.getId()), node.getDetailTitle(),
                directoryModel.getTitle(), node.getCourseTime(), courseModel.getCourseCover()
                        .getPic(), isBuy, String.valueOf(teacherId), Integer.parseInt(node
                        .getFileSize()), courseModel.getCourseCover().getIsFav
                        (), courseTitle, directoryModel.getCourseId(), directoryModel.getListCover());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("sss", "TAG");
        // Returning to the fragment releases the tap lock, and a visible fragment reloads its
        // catalog.
        isdirclick = false;
        if (!isHidden()) {
            refresh();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_directory_sort:
                if (orderBy.equals("desc")) {
                    orderBy = "asc";
                } else {
                    orderBy = "desc";
                }
                issort = true;
                refresh();
                break;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only a sort toggle changes the label. "desc" selects it and shows inverted_order; "asc"
        // deselects it and shows positive_sequence. Starting at "asc", one tap gives "desc" and
        // the selected inverted-order label.
        if (issort) {
            if (orderBy.equals("desc")) {
                sort.setSelected(true);
                sort.setText(getResources().getString(R.string.inverted_order));
            } else {
                sort.setSelected(false);
                sort.setText(getResources().getString(R.string.positive_sequence));
            }
            issort = false;
        }
    }

}
