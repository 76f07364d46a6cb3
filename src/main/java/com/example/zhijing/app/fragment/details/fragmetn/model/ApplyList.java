/*
 * Holds a list of ApplyModel items as a ListEntity. getList and getData return the same list,
 * which starts empty and is replaced as a whole by setData.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class ApplyList extends Entity implements ListEntity<ApplyModel> {
	private List<ApplyModel> data = new ArrayList<ApplyModel>();
	@Override
	public List<ApplyModel> getList() {
		
		return data;
	}
	public List<ApplyModel> getData() {
		return data;
	}
	public void setData(List<ApplyModel> data) {
		this.data = data;
	}
	
	

}
