/*
 * Wraps a list of TopicDetailModel items for the ListEntity contract; getList and getData share
 * one list, which starts as an empty ArrayList and is replaced whole by setData.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailList extends Entity implements ListEntity<TopicDetailModel> {

	private List<TopicDetailModel> data = new ArrayList<TopicDetailModel>();
	
	@Override
	public List<TopicDetailModel> getList() {
		return data;
	}
	
	public List<TopicDetailModel> getData() {
		return data;
	}
	
	public void setData(List<TopicDetailModel> data) {
		this.data=data;
	}
}
