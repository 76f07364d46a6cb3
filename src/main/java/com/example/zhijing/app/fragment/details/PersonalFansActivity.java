/*
 * Shows one user's follow list or fans list as two tabs switched in one container. The "targetId"
 * and "tag" extras (0 for follow, 1 for fans) choose whose lists are shown and which tab opens
 * first. onCreate first picks up fragments already held by the fragment manager under the tags
 * "follow" and "fans" so they are not added twice. onTabSelected then hides both, and shows or
 * adds the chosen one with targetId in its arguments. The selected state of the two tab labels
 * marks the active tab.
 */
package com.example.zhijing.app.fragment.details;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.fragment.FansFragment;
import com.example.zhijing.app.fragment.details.fragment.FollowFragment;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;

@ContentView(R.layout.activity_personal_fans)
public class PersonalFansActivity extends BaseActivity implements View.OnClickListener{
    public static final int index_1 = 0;
    public static final int index_2 = 1;
    private int mShowFragmentIndex = 0;
    private FollowFragment followFragment;
    private FansFragment fansFragment;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    @ViewInject(R.id.persondal_fans_follow)
    private TextView persondal_fans_follow;
    @ViewInject(R.id.persondal_fans)
    private TextView persondal_fans;
    @ViewInject(R.id.persondal_fans_return)
    private ImageView back;
    private String targetId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId=getIntent().getStringExtra("targetId");
        // A missing "tag" extra defaults to 0, the follow tab.
        mShowFragmentIndex= getIntent().getIntExtra("tag",0);
        fragmentManager = getSupportFragmentManager();
        // These are non-null only when the fragment manager still holds fragments from an earlier
        // instance, for example after recreation. Otherwise they are created lazily in
        // onTabSelected.
        followFragment = (FollowFragment) fragmentManager.findFragmentByTag("follow");
        fansFragment = (FansFragment) fragmentManager.findFragmentByTag("fans");
        onTabSelected(mShowFragmentIndex);
    }
    private void onTabSelected(int index) {
        transaction = fragmentManager.beginTransaction();
        Bundle bundle=new Bundle();
        bundle.putString("targetId",targetId);
        // Hiding both first leaves only the chosen fragment visible after the commit.
        hideFragments(transaction);

        // An index other than 0 or 1 adds nothing and leaves both fragments hidden.
        switch (index) {
            case index_1:
                persondal_fans.setSelected(false);
                persondal_fans_follow.setSelected(true);
                if (followFragment == null) {
                    followFragment = new FollowFragment();
                    followFragment.setArguments(bundle);
                    transaction.add(R.id.person_frameLayout, followFragment, "follow");
                } else {
                    transaction.show(followFragment);
                }
                break;
            case index_2:
                persondal_fans.setSelected(true);
                persondal_fans_follow.setSelected(false);
                if (fansFragment == null) {
                    fansFragment = new FansFragment();
                    fansFragment.setArguments(bundle);
                    transaction.add(R.id.person_frameLayout,fansFragment, "fans");
                } else {
                    transaction.show(fansFragment);
                }
                break;
        }
        mShowFragmentIndex = index;
        // Unlike commit, this does not throw if the state was already saved. In that case the
        // change can be lost on restore.
        transaction.commitAllowingStateLoss();

    }
    private void hideFragments(FragmentTransaction transaction) {
        if (followFragment != null) transaction.hide(followFragment);
        if (fansFragment != null) transaction.hide(fansFragment);
    }
    @Override
    public void initIntent() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.persondal_fans_return:
                finish();
                break;
            case R.id.persondal_fans_follow:
                // The selection is set here and again inside onTabSelected. The result is the same
                // either way.
                persondal_fans.setSelected(false);
                persondal_fans_follow.setSelected(true);
                onTabSelected(index_1);
                break;
            case R.id.persondal_fans:
                persondal_fans.setSelected(true);
                persondal_fans_follow.setSelected(false);
                onTabSelected(index_2);

                break;
        }

    }

    @Override
    public void initListener() {
        // Routes both tab labels and the back icon to onClick.
        persondal_fans.setOnClickListener(this);
        persondal_fans_follow.setOnClickListener(this);
        back.setOnClickListener(this);
    }
}
