/*
 * Wraps the page of QualityCoursesModel items that QualityCoursesFragment.parseList returns to the
 * list base class.
 */
package com.example.zhijing.app.fragment.bought;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class QualityCoursesModelList extends Entity implements
		ListEntity<QualityCoursesModel> {
	/**
	 * Starts as an empty list; setData swaps in the given list itself, not a copy.
	 */
	private List<QualityCoursesModel> data = new ArrayList<QualityCoursesModel>();

	@Override
	public List<QualityCoursesModel> getList() {
		return data;
	}

	public void setData(List<QualityCoursesModel> data) {
		this.data = data;
	}
}
