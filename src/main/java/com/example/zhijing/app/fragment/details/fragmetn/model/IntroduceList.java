/*
 * Holds a list of IntroduceModel course introduction items as a ListEntity. getList and getData
 * return the same list, which starts empty and is replaced as a whole by setData.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程简介模型列表。
 */
public class IntroduceList extends Entity implements ListEntity<IntroduceModel> {
	private List<IntroduceModel> data = new ArrayList<IntroduceModel>();
	@Override
	public List<IntroduceModel> getList() {
		
		return data;
	}
	public List<IntroduceModel> getData() {
		return data;
	}
	public void setData(List<IntroduceModel> data) {
		this.data = data;
	}
	
	

}
