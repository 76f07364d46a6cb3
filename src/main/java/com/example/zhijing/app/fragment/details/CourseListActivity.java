/*
 * Shows a course list screen. It reads a course id, an optional sub-tag id and a title from the
 * intent, then asks the server for the first page of 20 courses. It builds a ViewPager of
 * CourseListFragment pages, with one tab per returned catalog entry, or a single untabbed page
 * when the response has no catalog. The adapter's getPageTitle records which tab matches the
 * sub-tag, and the success callback selects that tab once the tabs exist and then clears the
 * request. The shared floating window view gets mView through setvisibility in init and onResume,
 * and through visibility in onPause.
 */
package com.example.zhijing.app.fragment.details;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.fragment.details.fragment.CourseListFragment;
import com.example.zhijing.app.fragment.details.model.CourseListModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.Utils;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 课程列表
 */
@ContentView(R.layout.activity_course_list)
public class CourseListActivity extends BaseActivity {

    @ViewInject(R.id.head_back)
    private ImageView head_back;// 返回
    @ViewInject(R.id.head_center_text)
    private TextView head_center_text;// 标题
    @ViewInject(R.id.course_list_tab_layout)
    private TabLayout mTab;// tab标签
    @ViewInject(R.id.course_list_pager)
    private ViewPager mviewPager;
    @ViewInject(R.id.window)
    private LinearLayout mView;// 窗口
    /**
     * Rebuilt on every successful response, so the pages are recreated from the latest catalog.
     */
    private CourseLisrPagerAdapter mPagerAdapter;//(tab的)适配器
    private String mainTag;// 传递过来的课程id
    /**
     * Compared against each catalog id in getPageTitle, and cleared once the matching tab has been
     * selected so later title lookups do not select it again.
     */
    private String secTag;// 课程子标签（课程子列表的id）
    /**
     * Set to "1" only for the hot-recommend list with course id "0", otherwise null. It is sent
     * with the list request and forwarded to every page fragment.
     */
    private String TagFlag;

    /**
     * Index of the tab whose catalog id equals secTag, written by getPageTitle; -1 means no
     * selection is pending.
     */
    private int selectTag = -1;//选中的标签

    private CourseListFragment courseListFragment;//课程列表Fragment
    private CourseListModel courseListModel;//课程列表实体类
    private List<CourseListModel.Catalog> catalog;//课程 标签
    private String TagName;//课程标题
    /**
     * Stays 0 when the response has no catalog, which keeps the tab-selection check in requestData
     * from firing.
     */
    private int catalogCount = 0;//标签的数量


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //设置窗口
        Utils.getWindowView(this).setvisibility(mView);
        mviewPager.setPageMargin(getResources().getDimensionPixelSize(com.coobar.base.R.dimen.view_pager_margin));
        // Keeps one page on each side alive, so the neighbouring CourseListFragment is created
        // before it is swiped to.
        mviewPager.setOffscreenPageLimit(1);//预加载的个数

        //当TabLayout通过setupWithViewPager(ViewPager)联动ViewPager时，ViewPager自动通过PagerAdapter.getPageTitle(int)来获取Tab标签。
        mTab.setupWithViewPager(mviewPager);//联动到ViewPager


    }

    @Override
    public void initIntent() {


        mainTag = getIntent().getStringExtra("mainTag");//获取从上个界面传递过来的  课程id
        secTag = getIntent().getStringExtra("secTag");//获取从上个界面传递过来的  课程 子标签

        TagName = getIntent().getStringExtra("TagName");//课程列表的 标题


        //标签的名称
        if (StringUtils.notBlank(TagName)) {
            //如果是  热门推荐的标签
            if (TagName.equals("热门推荐") && mainTag.equals("0"))
                TagFlag = "1";
            head_center_text.setText(TagName);
        }


        // Without a connection no request is made and the pager gets no adapter.
        if (NetUtils.isConnected(this))
            requestData(mainTag);


    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        //返回
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //请求课程列表数据
    public void requestData(String mainTag) {

        // Asks for page 1 with 20 entries. The second argument is null, so only mainTag and
        // TagFlag narrow the list.
        ZhiApi.courseListData(mainTag, null, 20, 1, TagFlag, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int code, BizResult model1) {
                // Only a response with state 1 and execution code 1 is used; anything else, like
                // onFailure, leaves the screen unchanged.
                if (model1 != null && model1.isState() == 1 && model1.getExcuCode() == 1) {
                    courseListModel = JSON.parseObject(model1.getData(), CourseListModel.class);
                    if (courseListModel != null) {
                        if (courseListModel.getHasCatalog().equals("1")) {//如果有tab
                            mTab.setVisibility(View.VISIBLE);
                            catalog = courseListModel.getCatalog();//标签列表
                            catalogCount = catalog.size();


                        } else {//如果没有tab
                            mTab.setVisibility(View.GONE);
                        }

                        //ViewPager的数据源适配器
                        mPagerAdapter = new CourseLisrPagerAdapter(getSupportFragmentManager(), catalog);
                        mviewPager.setAdapter(mPagerAdapter);

                        //反射更改TabLayout下划线的长度
                        Utils.reflex(mTab, (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.08), (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.08));


                        // selectTag was filled in by getPageTitle while the tabs were built from
                        // the new adapter. Resetting it and secTag makes this selection happen
                        // only once.
                        if (selectTag > -1 && selectTag < catalogCount) {
                            mTab.getTabAt(selectTag).select();//选中当前页
                            selectTag = -1;
                            secTag = "";
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }


    /**
     * Holds one fragment per catalog entry and remembers fragments by position in hashMap, so
     * createItem returns the same instance when a position is asked for again.
     */
    class CourseLisrPagerAdapter extends CacheFragmentStatePagerAdapter {
        private List<CourseListModel.Catalog> courseCatalog;
        private HashMap<Integer, Fragment> hashMap;

        public CourseLisrPagerAdapter(FragmentManager fm, List<CourseListModel.Catalog> data) {
            super(fm);
            courseCatalog = data;
            hashMap = new HashMap<Integer, Fragment>();
        }


        @Override
        public int getCount() {
            // A null list means one page with no catalog id.
            return courseCatalog != null ? courseCatalog.size() : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (courseCatalog != null && position < courseCatalog.size()) {
                // Side effect: records the position whose id equals secTag. Example: secTag "12"
                // with ids ["7","12"] sets selectTag to 1.
                if (StringUtils.notBlank(secTag) && (StringUtils.notBlank(courseCatalog.get(position).getId()) && secTag.equals(courseCatalog.get(position).getId()))) {
                    selectTag = position;
                }
                return courseCatalog.get(position).getTagName();

            } else {
                // Empty title for the single page used when there is no catalog, and for an
                // out-of-range position.
                return "";
            }

        }

        @Override
        protected Fragment createItem(int position) {
            if (hashMap != null) {
                // The courseListFragment field ends up holding the fragment of the last position
                // created or looked up.
                courseListFragment = (CourseListFragment) hashMap.get(position);
                if (courseListFragment == null) {
                    courseListFragment = new CourseListFragment();
                    courseListFragment.setView(mView);
                    Bundle args = new Bundle();
                    args.putString("mainTag", mainTag);
                    args.putString("TagFlag", TagFlag);

                    // secTag is left out for the single no-catalog page, so that fragment gets
                    // only mainTag and TagFlag.
                    if (catalog != null && position < catalog.size()) {
                        args.putString("secTag", catalog.get(position).getId());
                    }
                    courseListFragment.setArguments(args);
                    hashMap.put(position, courseListFragment);
                }
            } else {
                return new Fragment();
            }

            return hashMap.get(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of the setvisibility call in init and onResume, made on the same mView
        // container when the screen leaves the foreground.
        Utils.getWindowView(this).visibility(mView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);
    }
}
