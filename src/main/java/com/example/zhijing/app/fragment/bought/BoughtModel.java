/*
 * Holds one bought column as parsed by JsonParseUtils in BoughtFragment, with plain getters and
 * setters.
 */
package com.example.zhijing.app.fragment.bought;

import com.seldeno.mayi.base.model.Entity;

/**
 * 我订阅的专栏
 */
public class BoughtModel extends Entity {

	private String columnName; // 专栏标题
	private String teacherName; // 老师名字
	private String columnPic; // 专栏图片
	private String recent; // 专栏已经更新到
	/**
	 * BoughtFragment passes this as the columnId extra when opening ReadActivity.
	 */
	private String id;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getColumnPic() {
		return columnPic;
	}

	public void setColumnPic(String columnPic) {
		this.columnPic = columnPic;
	}

	public String getRecent() {
		return recent;
	}

	public void setRecent(String recent) {
		this.recent = recent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
