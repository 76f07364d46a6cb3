package com.seldeno.mayi.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: onCreateView takes the view from setContentView, then calls
 * initView(view), initData() and initListener() in that order (the tabs build their adapters in
 * initData and set their listeners on them in initListener).
 */
public abstract class BaseFragmentV4 extends Fragment {

    /**
     * The activity that the fragment is attached to.
     */
    protected Activity fatherActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fatherActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        initListener();
        return view;
    }

    public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View currentView);

    public abstract void initListener();

    public abstract void initData();
}
