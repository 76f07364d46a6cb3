/*
 * Holds one course directory entry: ids, title, a free flag, a cover and an order, plus a nested
 * ClassNode with the media and file details of that node. Both types implement Serializable.
 * ClassNode is an inner, non-static class, so each of its instances holds a reference to a
 * DirectoryModel. Creating one needs an outer instance, written as model.new ClassNode(), and
 * serializing a node also serializes the model it belongs to.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

import java.io.Serializable;

/**
 * 课程目录模型
 */
public class DirectoryModel  extends Entity  implements Serializable{
	
	/**
	 * 课程ID。
	 */
	private int courseId;
	/**
	 * 课程原始标识。
	 */
	private int id;
	/**
	 * 课程标题。
	 */
	private String title;
	/**
	 * 课程节点。
	 */
	private ClassNode node;
	/**
	 * 课程是否是免费课程。
	 */
	private String isFree;
	/**
	 * 课程列表封面。
	 */
	private String listCover;
	
	/**
	 * 课程排序。
	 */
	private String order;
	
	public String getListCover() {
		return listCover;
	}
	public void setListCover(String listCover) {
		this.listCover = listCover;
	}
	/**
	 * The free flag is stored as text, so callers compare string values instead of testing a
	 * boolean.
	 */
	public String getIsFree() {
		return isFree;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ClassNode getNode() {
		return node;
	}
	public void setNode(ClassNode node) {
		this.node = node;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	/**
	 * Order is stored as text. If it is sorted as text, "10" comes before "9", so numeric order
	 * needs parsing first.
	 */
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	/**
	 * Groups the playable details of one node: three quality-specific paths plus a general path
	 * and url, format, duration text, size and a status string. Nothing in this class picks among
	 * the paths.
	 */
	public class ClassNode implements Serializable{
		private String iframe;
		private int id;
		private String title;
		private String courseTime;
		private String fileID;
		private String courseFormat;
		private String courseLowPath;
		private String courseMediumPath;
		private String courseHighPath;
		private int icontype;
		private String detailTitle;
		private String coursePlayView;
		private String coursePic;
		private String isSuccess;
		private String coursePath;
		private String url;
		/**
		 * Being an int, the size is limited to 2147483647 in whatever unit the data uses.
		 */
		private int fileSize;
		public int getFileSize() {
			return fileSize;
		}
		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}
		public String getDetailTitle() {
			return detailTitle;
		}
		public void setDetailTitle(String detailTitle) {
			this.detailTitle = detailTitle;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getCourseTime() {
			return courseTime;
		}
		public void setCourseTime(String courseTime) {
			this.courseTime = courseTime;
		}
		public String getFileID() {
			return fileID;
		}
		public void setFileID(String fileID) {
			this.fileID = fileID;
		}
		public String getCourseFormat() {
			return courseFormat;
		}
		public void setCourseFormat(String courseFormat) {
			this.courseFormat = courseFormat;
		}
		/**
		 * The low, medium and high paths are kept in separate fields, one per quality level, and
		 * none of them falls back to another when it is empty.
		 */
		public String getCourseLowPath() {
			return courseLowPath;
		}
		public void setCourseLowPath(String courseLowPath) {
			this.courseLowPath = courseLowPath;
		}
		public String getCourseMediumPath() {
			return courseMediumPath;
		}
		public void setCourseMediumPath(String courseMediumPath) {
			this.courseMediumPath = courseMediumPath;
		}
		public String getCourseHighPath() {
			return courseHighPath;
		}
		public void setCourseHighPath(String courseHighPath) {
			this.courseHighPath = courseHighPath;
		}
		public String getCoursePlayView() {
			return coursePlayView;
		}
		public void setCoursePlayView(String coursePlayView) {
			this.coursePlayView = coursePlayView;
		}
		public String getCoursePic() {
			return coursePic;
		}
		public void setCoursePic(String coursePic) {
			this.coursePic = coursePic;
		}
		/**
		 * The success status is kept as a String, not a boolean, so it too is checked by comparing
		 * text.
		 */
		public String getIsSuccess() {
			return isSuccess;
		}
		public void setIsSuccess(String isSuccess) {
			this.isSuccess = isSuccess;
		}
		public String getCoursePath() {
			return coursePath;
		}
		public void setCoursePath(String coursePath) {
			this.coursePath = coursePath;
		}
		public int getIcontype() {
			return icontype;
		}
		public void setIcontype(int icontype) {
			this.icontype = icontype;
		}
		public String getIframe() {
			return iframe;
		}
		public void setIframe(String iframe) {
			this.iframe = iframe;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}

}
