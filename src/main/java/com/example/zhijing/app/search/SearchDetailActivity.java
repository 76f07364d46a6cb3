/*
 * Hosts a search screen with four result tabs and a saved list of past queries. A query is
 * submitted from the keyboard's search action or by tapping a history row. Either path records the
 * term in the history, then pushes it into the four tab fragments, creating any that do not yet
 * exist. The pager adapter and initFragment create and reuse the same four fragment fields, so
 * each tab always shows the instance that received the latest query. The history is read from
 * SharedPreferences in init and written back in onPause.
 */
package com.example.zhijing.app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.fragment.FreeFragment;
import com.example.zhijing.app.fragment.details.fragment.MicroFragment;
import com.example.zhijing.app.fragment.details.fragment.SearSalonFragment;
import com.example.zhijing.app.fragment.details.fragment.SubscripeFragment;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDetailActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Index of the tab the user last selected; written only by the listener installed in setTab.
     */
    int position;
    private FreeFragment freeFragment;
    private MicroFragment microFragment;
    private SearSalonFragment salonFragment;
    private List<String> seleResList;
    private MySearchAdapter adapter;
    private ListView listview;
    /**
     * Current trimmed query; passed to each fragment when it is created in createItem or
     * initFragment.
     */
    public String search_title = "";
    public SearchDetailActivity instance;
    private LinearLayout mView;
    private TextView tv_cancel_search, text_clear;
    private EditText et_commant_name;
    private String name;
    private SubscripeFragment subscripeFragment;
    private TextView tv_canel;
    /**
     * Receives the query under the key "resourceTitle" on every search; nothing in this class
     * reads it back.
     */
    HashMap<String, String> titleMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    @Override
    protected void instanceactivity() {
        super.instanceactivity();
        instance = this;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        mView = (LinearLayout) this.findViewById(R.id.window);
        // mView is the container found here, and the same view is later passed to every tab
        // fragment and to the Utils window helpers.
        Utils.getWindowView(this).setvisibility(mView);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(com.coobar.base.R.dimen.view_pager_margin));
        // A limit of 4 with getCount() returning 4 keeps all the other pages alive around the
        // current one, so their fragments are not torn down while the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
        et_commant_name = (EditText) findViewById(R.id.edit_comment_name);
        tv_canel = (TextView) findViewById(R.id.tv_cancel_search);
        tv_canel.setOnClickListener(this);
        seleResList = new ArrayList<String>();                                   //搜索历史记录
        // loadArray clears the list and refills it, so the freshly created ArrayList ends up
        // holding the saved history.
        seleResList = loadArray(instance, seleResList);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        setTab();

        et_commant_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a query; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The keyboard is closed before the text is read, and the query is trimmed so
                    // leading or trailing spaces never reach the history or the fragments.
                    KeyBoardUtils.closeKeybord(tv_cancel_search, instance);
                    search_title = et_commant_name.getText().toString().trim();

                    Judge(search_title, seleResList);
                    titleMap.put("resourceTitle", search_title);
                    setTab();

                    if (mViewPager != null) {
                        mViewPager.setVisibility(View.VISIBLE);
                    }
                    // Runs after Judge has moved the term to the front of the history, so the
                    // stored order already includes this query when the fragments reload.
                    initFragment();
                    return true;
                }
                return false;
            }
        });


        listview = (ListView) findViewById(R.id.selectListview);
        text_clear = (TextView) findViewById(R.id.text_clear);
        text_clear.setOnClickListener(this);
        // The history list and its clear button are shown only when at least one saved entry
        // exists.
        if (seleResList.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            text_clear.setVisibility(View.VISIBLE);
        }

            initHistoryData();

        // A tapped history row fills the search box with that entry and then runs the same
        // sequence as the keyboard search action.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (seleResList != null) {
                    String  resourceName = seleResList.get(position);
                    et_commant_name.setText(resourceName);                      //自动填充到搜索框中
                    KeyBoardUtils.closeKeybord(tv_cancel_search, instance);
                    search_title = et_commant_name.getText().toString().trim();

                    Judge(search_title, seleResList);
                    titleMap.put("resourceTitle", search_title);
                    initFragment();
                    setTab();
                    mViewPager.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    //切换布局
    public void setTab() {
        // Selecting a tab moves the pager to the same index and stores it in position; calling
        // this again installs a new listener of the same behaviour.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            public void onTabSelected(TabLayout.Tab tab) {

                position = tab.getPosition();
                mViewPager.setCurrentItem(position);

            }

            public void onTabReselected(TabLayout.Tab tab) {

            }

            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }
     /**
      * Reuses a fragment that already exists by handing it the new query through updateDate, and
      * constructs it with the query otherwise; the fields are the same ones createItem fills, so
      * the pager and this method never hold two copies of a tab.
      */
     private void initFragment() {
         if (subscripeFragment != null) {
             // Only this branch re-reads the box; on both search paths search_title was just set
             // from the same trimmed text, so the value is unchanged.
             search_title = et_commant_name.getText().toString().trim();
             subscripeFragment.updateDate(search_title,mView);
         } else {
             subscripeFragment = new SubscripeFragment(search_title,mView);
         }
        if (microFragment != null) {
            microFragment.updateDate(search_title,mView);
        } else {
            microFragment = new MicroFragment(search_title,mView);
        }

        if (freeFragment != null) {
            freeFragment.updateDate(search_title,mView);
        } else {
            freeFragment = new FreeFragment(search_title,mView);
        }
         if (salonFragment != null) {
             salonFragment.updateDate(search_title,mView);
         } else {
             salonFragment = new SearSalonFragment(search_title,mView);
         }
     }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Passes the app bar offset to the window helper so it can adjust mView while the bar
        // scrolls.
        if(mView != null){
            Utils.getWindowView(this).setScrollVisibility(verticalOffset,mView);
        }

        // Walks all four pages rather than just the visible one, because every page is kept alive
        // by the offscreen limit.
        for(int k = 0; k < mPagerAdapter.getCount(); k++) {
            Fragment fragment = mPagerAdapter.getItemAt(k);
            if(fragment instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout swipeync = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
                if(swipeync != null) {
                    // Pull-to-refresh is enabled only when verticalOffset is 0, meaning the app
                    // bar is fully expanded; at -40, for example, it is disabled so the pull
                    // gesture does not fight the bar's scrolling.
                    swipeync.setEnabled(verticalOffset == 0);
                }
            }
        }

    }


    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return 4;
        }
        /**
         * Titles come from four string resources in tab order; any position outside 0..3 gets an
         * empty title.
         */
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = getResources().getString(R.string.select_one);
                    break;
                case 1:
                    title = getResources().getString(R.string.select_two);
                    break;
                case 2:
                    title = getResources().getString(R.string.select_three);
                    break;
                case 3:
                    title = getResources().getString(R.string.select_four);
                    break;
                default:
                    title = "";
                    break;
            }
            return title;
        }

        /**
         * Creates each tab lazily and stores it in the activity field, so initFragment can later
         * update the very fragment the pager shows: 0 subscriptions, 1 micro, 2 salon, 3 free.
         */
        protected Fragment createItem(int position) {
            Fragment f;
            switch (position) {
                case 0:
                    if (subscripeFragment == null) {
                        subscripeFragment = new SubscripeFragment(search_title,mView);
                    }
                    f = subscripeFragment;
                    break;
                case 1:
                    if (microFragment == null) {
                        microFragment = new MicroFragment(search_title,mView);
                    }
                    f = microFragment;
                    break;
                case 2:
                    if (salonFragment == null) {
                        salonFragment = new SearSalonFragment(search_title,mView);
                    }
                    f = salonFragment;
                    break;
                case 3 :
                    if (freeFragment == null) {
                        freeFragment = new FreeFragment(search_title,mView);

                    }
                    f = freeFragment;
                    break;
                default:
                    // Any position outside 0..3 gets an empty plain Fragment.
                    f = new Fragment();
                    break;
            }
            return f;
        }

    }
    /**
     * Rebuilds the history from the "searchCourseInfo" preferences: "Status_size" gives the count
     * n, and the entries are read from keys "Status_0" to "Status_(n-1)"; with no saved data n is
     * 0 and the list stays empty.
     */
    public List<String> loadArray(Context mContext, List<String> list) {
        SharedPreferences sp = mContext.getSharedPreferences("searchCourseInfo",
                0);
        list.clear();
        int size = sp.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            // A missing entry key is added as null instead of being skipped, so the list length
            // always equals the stored count.
            list.add(sp.getString("Status_" + i, null));
        }
        return list;
    }

    /**
     * 保存历史记录
     *
     * @param mContext
     */
    public void saveArray(Context mContext) {
        // Mode 0 is Context.MODE_PRIVATE, and this is the same file loadArray reads, so the next
        // visit sees what is written here.
        SharedPreferences sp = mContext.getSharedPreferences("searchCourseInfo",
                0);
        SharedPreferences.Editor mEdit = sp.edit();
        // The stored size bounds what loadArray reads, so keys left over from a longer earlier
        // list are never read back.
        mEdit.putInt("Status_size", seleResList.size());
        for (int i = 0; i < seleResList.size(); i++) {
            mEdit.remove("Status_" + i);
            mEdit.putString("Status_" + i, seleResList.get(i));
        }
        // commit writes synchronously, so the history is on disk by the time onPause returns.
        mEdit.commit();
    }
    private void initHistoryData() {

        // The adapter is given the same list instance that searches and the clear action modify,
        // so notifyDataSetChanged is enough to refresh the rows.
        adapter = new MySearchAdapter(this, seleResList, text_clear);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty query only shows a toast; a non-empty one hides the history views and moves the
     * term to the front of the history through listData.
     */
    public void Judge(String topics_name, List<String> mStringList) {

        if (TextUtils.isEmpty(topics_name)) {
            ToastUtils.showToast(instance,getResources().getString(R.string.select_edit));
        }
        else {
            listview.setVisibility(View.GONE);
            text_clear.setVisibility(View.GONE);
            listData(seleResList);

        }
    }
    /**
     * Moves search_title to the front of the history; for example, ["a","b","c"] with the query
     * "b" loses "b" at index 1, giving ["a","c"], and then becomes ["b","a","c"].
     */
    public void listData(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            name = list.get(i);
            if (search_title.equals(name)) {
                list.remove(i);
            }
        }
        // Both branches place the term at index 0; the else only covers an empty list.
        if (list.size() > 0) {
            list.add(0, search_title);

        } else {
            list.add(search_title);
        }
        //数据存储上限
        if (list.size() > 10) {
            // With ten saved entries and a new term, the size reaches 11 and index 10, the oldest
            // entry, is removed.
            for (int i = 10; i < list.size(); i++) {
                list.remove(i);
            }
        }
    }
    @Override
    protected void onPause() {
        // The history is saved on every pause, so clearing it or adding a search persists even if
        // the activity is later killed.
        super.onPause();
        //sharepreferences数据存储
        saveArray(this);
        Utils.getWindowView(this).visibility(mView);

    }
    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_search:
                finish();
                break;
            case R.id.text_clear:
                // Clearing empties the shared list in place, so the adapter refreshes to no rows,
                // and the next onPause saves a size of 0.
                if (seleResList.size() > 0) {
                    seleResList.clear();
                    adapter.notifyDataSetChanged();
                    if (seleResList.size() == 0) {
                        text_clear.setVisibility(View.GONE);
                    }
                }

                ToastUtils.showToast(this,getResources().getString(R.string.select_clean));

                break;
            default:
                break;
        }
    }
}
