package com.example.zhijing.app.fragment;

/**
 * Click on a cell of a RecyclerView, by its adapter position.
 */
public interface RvItemClickInterface {
    void rvItemClick(int position);
}
