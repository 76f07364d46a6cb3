/*
 * Hosts two gift tabs in one container: a GiftNotFragment shown first and a GiftFragment, switched
 * by the two buttons. onCreate looks up any fragments kept across recreation and then selects the
 * first tab. onTabSelected runs one transaction that hides every existing fragment and then adds
 * or shows the chosen one. Both onClick and onTabSelected rely on the two fragment fields and the
 * tags used when the fragments are added, so those must stay in step.
 */
package com.example.zhijing.app.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.example.zhijing.app.fragment.details.fragment.GiftFragment;
import com.example.zhijing.app.fragment.details.fragment.GiftNotFragment;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;

@ContentView(R.layout.activity_user_lessons)
public class UserLessonsActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.lessons_back)
	private ImageView collection_back;
	@ViewInject(R.id.wode_btn_not_gift)
	private Button btn_opinion;
	@ViewInject(R.id.wode_btn_have_gift)
	private Button btn_course;

	/**
	 * The first tab is shown at start, and this value is not saved, so after recreation the first
	 * tab is selected again.
	 */
	private int mShowFragmentIndex = index_1;
	/**
	 * These are the only indexes onTabSelected handles; any other value hides both fragments and
	 * shows nothing.
	 */
	public static final int index_1 = 0x000;// 第一条
	public static final int index_2 = 0x001;// 第二条
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private GiftNotFragment infromFragment = null;
	private GiftFragment courseFragment = null;

	@Override
	public void initData() {
	
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager already holds the fragments, so they are found by
		// the tags used when they were added. Leaving the fields null would make onTabSelected add
		// a second copy on top of the first.
		if (savedInstanceState != null) {
			infromFragment = (GiftNotFragment) fragmentManager.findFragmentByTag("infromFragment");
			courseFragment = (GiftFragment) fragmentManager.findFragmentByTag("courseFragment");
		}
		onTabSelected(mShowFragmentIndex);
		collection_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Each fragment is built at most once and kept while hidden. Example: choosing the first tab
	 * and then the second hides infromFragment and adds courseFragment; going back to the first
	 * hides both and shows infromFragment again.
	 */
	private void onTabSelected(int index) {

		transaction = fragmentManager.beginTransaction();

		// The same empty bundle becomes the arguments of whichever fragment is created here.
		Bundle bundle = new Bundle();
		hideFragments(transaction);

		switch (index) {
		case index_1:

			if (infromFragment == null) {
				infromFragment = new GiftNotFragment();
				infromFragment.setArguments(bundle);// 传递参数
				transaction.add(R.id.fl_video_container, infromFragment, "infromFragment");
			} else {
				transaction.show(infromFragment);
			}

			break;
		case index_2:

			if (courseFragment == null) {
				courseFragment = new GiftFragment();
				courseFragment.setArguments(bundle);// 传递参数
				transaction.add(R.id.fl_video_container, courseFragment, "courseFragment");

			} else {
				transaction.show(courseFragment);
			}

			break;
		}

		mShowFragmentIndex = index;

		// commitAllowingStateLoss still commits after the state has been saved, but the change may
		// then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (infromFragment != null) {
			transaction.hide(infromFragment);
		}
		if (courseFragment != null) {
			transaction.hide(courseFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wode_btn_not_gift:
			// The button for the current tab is disabled so it cannot be pressed again, and the
			// other one is enabled.
			btn_opinion.setEnabled(false);
			btn_course.setEnabled(true);
			onTabSelected(index_1);
			break;
		case R.id.wode_btn_have_gift:
			btn_opinion.setEnabled(true);
			btn_course.setEnabled(false);
			onTabSelected(index_2);
			break;
		default:
			break;

		}

	}

	@Override
	public void initListener() {
		btn_opinion.setOnClickListener(this);
		btn_course.setOnClickListener(this);

	}

	@Override
	public void initIntent() {

	}
}
