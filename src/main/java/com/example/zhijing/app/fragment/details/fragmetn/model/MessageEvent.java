package com.example.zhijing.app.fragment.details.fragmetn.model;

import android.widget.ProgressBar;

/**
 * EventBus event from a course message row: tag is the action, position the row, people whose
 * message it is, view the row's progress bar.
 */
public class MessageEvent {

    private int tag;
    private int position;
    private int people;
    private ProgressBar view;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public ProgressBar getView() {
        return view;
    }

    public void setView(ProgressBar view) {
        this.view = view;
    }
}
