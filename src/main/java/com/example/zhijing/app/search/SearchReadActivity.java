/*
 * Shows a course search screen that combines a saved query history with a paged result list
 * supplied by BaseListActivity. The Enter key or a tapped history entry records the term in the
 * history, resets the page to 1 and calls sendRequestData. That call runs only when the text
 * watcher has seen non-blank input and the device is online; results come back through mHandler
 * and are parsed by parseList into course items. The history lives in its own SharedPreferences
 * file, loaded in initIntent and saved in onPause.
 */
package com.example.zhijing.app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.ui.user.adapter.CourseAdapter;
import com.example.zhijing.app.user.model.CollectionList;
import com.example.zhijing.app.user.model.CollectionModel;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.KeyBoardUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_search_comment)
public class SearchReadActivity extends BaseListActivity<CollectionModel> implements View.OnClickListener{
    @ViewInject(R.id.loading_layout)
    private LoadingLayout loadingLayout;
    private List<String> seleResList;
    private MySearchAdapter adapter;
    @ViewInject(R.id.selectListview)
    private ListView listview;
    @ViewInject(R.id.text_clear)
    private TextView text_clear;
    @ViewInject(R.id.tv_cancel_search)
    private TextView tv_cancel_search;
    @ViewInject(R.id.edit_comment_name)
    private EditText edit_comment_name;
    /**
     * Starts true and stays true while the search box is blank; sendRequestData does nothing while
     * it is true.
     */
    private boolean isCloseFlag = true;
    private String topics_name = null;
    private String name ;
    /**
     * Holds the query under "resourceTitle" after each search; this class never reads it back.
     */
    HashMap<String, String> titleMap = new HashMap<String, String>();

    @Override
    protected void abnormal_login(int error_code) {
        super.abnormal_login(error_code);
        ErrorUtils.errorDispose(error_code);
    }

    @Override
    public void initIntent() {
        seleResList = new ArrayList<String>();                                   //搜索历史记录
        // The same list object is kept and later given to the history adapter, so every later
        // change to it shows in the list after a notify.
        seleResList = loadArray(context, seleResList);
        // The adapter is built only when history exists, so it stays null on a first visit with no
        // saved entries.
        if(seleResList.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            text_clear.setVisibility(View.VISIBLE);
            initHistoryData();
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (seleResList != null) {
                    String  resourceName = seleResList.get(position);
                    edit_comment_name.setText(resourceName);                      //自动填充到搜索框中
                    KeyBoardUtils.closeKeybord(tv_cancel_search, context);
                    topics_name = edit_comment_name.getText().toString().trim();
                    Judge(topics_name, seleResList);
                    titleMap.put("resourceTitle", topics_name);
                    // Resetting the page to 1 makes the request fetch the first page of results
                    // for the new term.
                    mCurrentPage = 1;
                    sendRequestData();
                }

            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        Utils.getWindowView(this).setvisibility(mView);
        ViewUtils.setGone(mErrorLayout);
        edit_comment_name.addTextChangedListener(textWatcher);
        edit_comment_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press run a single search instead of two,
                // one for the press and one for the release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyBoardUtils.closeKeybord(tv_cancel_search, context);
                    topics_name = edit_comment_name.getText().toString().trim();
                    Judge(topics_name,seleResList);
                    titleMap.put("resourceTitle",topics_name);
                    mCurrentPage = 1;
                    sendRequestData();

                }
                // Returning false lets the EditText handle the Enter key as well.
                return false;
            }
        });

        text_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seleResList.size() > 0) {
                    seleResList.clear();
                    adapter.notifyDataSetChanged();
                    if (seleResList.size() == 0) {
                        text_clear.setVisibility(View.GONE);
                    }
                }
                // After the history is emptied, initError shows the empty-state page.
                initError();

            }
        });
    }
    /**
     * Created when the activity object is constructed, so it already exists when initListener
     * attaches it to the search box.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String  name = edit_comment_name.getText().toString().trim();
            // Blank text, including text of only spaces, sets the flag back to true so no request
            // can be sent.
            if (StringUtils.notBlank(name)) {
                isCloseFlag = false;
            } else {
                isCloseFlag = true;
            }
        }
    };

    /**
     * An empty query only shows a toast; otherwise the history views are hidden and the term is
     * moved to the front of the history.
     */
    public void Judge(String topics_name, List<String> mStringList) {

        if (TextUtils.isEmpty(topics_name)) {
            ToastUtils.showToast(context, "输入框的内容不能为空");

        }
        else {
            listview.setVisibility(View.GONE);
            text_clear.setVisibility(View.GONE);

            listData(seleResList);

        }
    }
    /**
     * Moves topics_name to the front of the history; for example, ["x","y"] with the query "y"
     * becomes ["x"] and then ["y","x"]. With ten entries and a new term, the eleventh one, at
     * index 10, is removed.
     */
    public void listData(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            name = list.get(i);
            if (topics_name.equals(name)) {
                list.remove(i);
            }
        }
        if (list.size() > 0) {
            list.add(0, topics_name);
        } else {
            list.add(topics_name);
        }
        //数据存储上限
        if (list.size() > 10) {
            for (int i = 10; i < list.size(); i++) {
                list.remove(i);
            }
        }
    }
    @Override
    public void initData(){
        initError();
    }
    /**
     * Only when the history is empty: shows the error layout with an empty icon and a no-content
     * message, ends the loading state, and removes the layout's click listener so tapping it does
     * nothing.
     */
    private void initError(){
        if(seleResList.size() <= 0 ) {
            ViewUtils.setVisible(mErrorLayout);
            executeOnLoadFinish();
            mErrorLayout.setErrorType(3);
            ImageView img_error_layout = (ImageView) mErrorLayout.findViewById(R.id.img_error_layout);
            TextView tv_error_layout = (TextView) mErrorLayout.findViewById(R.id.tv_error_layout);
            tv_error_layout.setText("暂无内容");
            img_error_layout.setImageResource(R.drawable.page_icon_empty);
            mErrorLayout.setOnLayoutClickListener(null);
        }
    }
    private void initHistoryData() {

        adapter = new MySearchAdapter(this, seleResList, text_clear);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses "seleCourseInfo" instead of "searchCourseInfo", so this screen keeps a history separate
     * from SearchDetailActivity; the keys follow the same "Status_size" / "Status_i" layout.
     */
    public List<String> loadArray(Context mContext, List<String> list) {
        SharedPreferences sp = mContext.getSharedPreferences("seleCourseInfo",
                0);
        list.clear();
        int size = sp.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            list.add(sp.getString("Status_" + i, null));
        }
        return list;
    }
    public void saveArray(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("seleCourseInfo",
                0);
        SharedPreferences.Editor mEdit = sp.edit();
        // Only the first "Status_size" entries are read back, so keys left over from a longer
        // earlier list are ignored.
        mEdit.putInt("Status_size", seleResList.size());
        for (int i = 0; i < seleResList.size(); i++) {
            mEdit.remove("Status_" + i);
            mEdit.putString("Status_" + i, seleResList.get(i));
        }
        mEdit.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);
    }

    @Override
    public void onPause() {
        // The history is saved on every pause, so clearing it or adding a search survives the
        // activity being destroyed.
        super.onPause();
        //sharepreferences数据存储
        saveArray(this);
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if(!isCloseFlag){
            if (NetUtils.isConnected(context)) {
                if (NetUtils.isConnected(this)) {
                    // Only a fresh search (page 1) shows the error layout in state 2 before the
                    // request; requests for later pages leave it as it is.
                    if (mCurrentPage == 1) {
                        ViewUtils.setVisible(mErrorLayout);
                        mErrorLayout.setErrorType(2);
                    }
                    // Sends the query with the current page and page size; the response goes to
                    // mHandler, and parseList turns it into list items.
                    ZhiApi.searchCourse(topics_name, mCurrentPage, getPageSize(), mHandler);
                }
                else{
                    // Without a connection the layout is switched to state 1 and the loading state
                    // ends, so no load indicator is left running.
                    mErrorLayout.setErrorType(1);
                    executeOnLoadFinish();
                }
            }
            else{
                    executeOnLoadFinish();
                    mErrorLayout.setErrorType(1);
                }
        }

    }

    @Override
    @OnClick(R.id.tv_cancel_search)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_search:
                finish();
                break;
            default:
                break;
        }

    }
    @Override
    protected ListEntity<CollectionModel> parseList(String s) throws Exception {
        CollectionList entityList = JsonParseUtils.fromJson(s,CollectionList.class);
        if (null == entityList){
            entityList = null;
        }
        return entityList;
    }

    @Override
    protected ListBaseAdapter<CollectionModel> getListAdapter() {
        // The result rows are drawn by CourseAdapter, and the activity's list data is filled from
        // parseList's result.
        return new CourseAdapter(context);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            if(position <= mAdapter.getData().size()){
                Utils  utils = new Utils();
                utils.toCourseDetails(context, mAdapter.getData().get(position).getCourseId(),0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
