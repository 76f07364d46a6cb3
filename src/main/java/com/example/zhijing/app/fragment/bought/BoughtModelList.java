/*
 * Wraps the page of BoughtModel items that BoughtFragment.parseList hands back to the list base
 * class.
 */
package com.example.zhijing.app.fragment.bought;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class BoughtModelList extends Entity implements ListEntity<BoughtModel> {
	/**
	 * Starts as an empty list; setData replaces it without copying.
	 */
	private List<BoughtModel> data = new ArrayList<BoughtModel>();

	@Override
	public List<BoughtModel> getList() {
		return data;
	}

	public void setData(List<BoughtModel> data) {
		this.data = data;
	}
}
