package com.example.zhijing.app.fragment.model;

/**
 * EventBus event that switches MainActivity to the tab at index.
 */
public class MainTabEvent {

    private int tag;
    private int index;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
