/*
 * Holds the six views of one application row, which ApplyListAdapter fills per position.
 */
package com.example.zhijing.app.fragment.adapter;

import android.widget.TextView;

import com.example.zhijing.app.weight.RoundedImageView;

class ApplyViewHolder {
	RoundedImageView riv;
	TextView tv_title;
	TextView tv_time;
	TextView tv_city;
	TextView tv_count;
	TextView tv_im;

}
