/*
 * Holds NewestModel items as a ListEntity. getList narrows its return type to ArrayList, and
 * getList and getData return the same list, which starts empty and is replaced as a whole by
 * setData.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;

public class NewestList extends Entity implements ListEntity<NewestModel> {
	private ArrayList<NewestModel> data = new ArrayList<NewestModel>();
	@Override
	public ArrayList<NewestModel> getList() {
		
		return data;
	}
	public ArrayList<NewestModel> getData() {
		return data;
	}
	public void setData(ArrayList<NewestModel> data) {
		this.data = data;
	}
	

}
