package com.example.zhijing.app.fragment.model;

/**
 * EventBus event from the home list: tag picks the section to open or refresh, mCurrage the page
 * (-1 for the next one).
 */
public class Index1Event {

    private int tag;
    private int mCurrage;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getmCurrage() {
        return mCurrage;
    }

    public void setmCurrage(int mCurrage) {
        this.mCurrage = mCurrage;
    }
}
