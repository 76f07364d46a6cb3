/*
 * Holds a list of DirectoryModel course entries as a ListEntity. getList and getData return one
 * shared list, which starts empty and is swapped out by setData.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表类。
 */
public class DirectoryList extends Entity implements ListEntity<DirectoryModel> {
	private List<DirectoryModel> data = new ArrayList<DirectoryModel>();

	@Override
	public List<DirectoryModel> getList() {
		
		return data;
	}
	public List<DirectoryModel> getData() {
		return data;
	}
	public void setData(List<DirectoryModel> data) {
		this.data = data;
	}

	
	
}
