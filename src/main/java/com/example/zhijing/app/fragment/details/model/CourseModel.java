/*
 * Holds a course detail as three parts: a cover with price and status flags, a text content block,
 * and an ordered list of catalog entries, each of which may carry one node describing a media
 * file. Every value is a plain string except the Boolean view of the favourite flag, so callers
 * parse prices, times and sizes themselves. The nested types are non-static inner classes, so each
 * instance belongs to an enclosing object and is created as outer.new Inner(). Each toString calls
 * into the nested parts, giving one line of text for the whole tree.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extends Entity; the three fields start null and stay null until set, so each getter may return
 * null, and setCourseCatalog stores the very list passed in rather than a copy.
 */
public class CourseModel extends Entity {
	private CourseCover courseCover;
	private CourseContent courseContent;
	private ArrayList<CourseCatalog> courseCatalog;
    
	public CourseCover getCourseCover() {
		return courseCover;
	}
	public void setCourseCover(CourseCover courseCover) {
		this.courseCover = courseCover;
	}
	public CourseContent getCourseContent() {
		return courseContent;
	}
	public void setCourseContent(CourseContent courseContent) {
		this.courseContent = courseContent;
	}
	public ArrayList<CourseCatalog> getCourseCatalog() {
		return courseCatalog;
	}
	public void setCourseCatalog(ArrayList<CourseCatalog> courseCatalog) {
		this.courseCatalog = courseCatalog;
	}
	@Override
	public String toString() {
		// Nested parts print through their own toString; a null part prints as null, and the
		// catalog prints in ArrayList form, for example [CourseCatalog{...}, CourseCatalog{...}].
		return "CourseModel{" +
				"courseCover=" + courseCover +
				", courseContent=" + courseContent +
				", courseCatalog=" + courseCatalog +
				'}';
	}
	/**
	 * Inner, not static, class: creating one needs a CourseModel, as model.new CourseCover(), and
	 * the instance keeps a reference to it. The flags isBuy, isDown, isFree and isSale are kept
	 * and returned as raw strings; only isFav has a Boolean getter.
	 */
	public class CourseCover{
		private String coursePic;
		private String courseTitle;
		private String price;
		private String isBuy;
		private String salePrice;
		private String isDown;
		private String isFree;
		private String isSale;
		private String pic;
		private String isFav;
		private String productId;
		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		/**
		 * Boolean.valueOf yields true only for the text true in any letter case; null, "1" or
		 * "yes" all give false, so "1" reads as not favourited.
		 */
		public Boolean getIsFav() {
			return Boolean.valueOf(isFav);
		}
		/**
		 * Stores the raw string, so getIsFav parses it again on every read.
		 */
		public void setIsFav(String isFav) {
			this.isFav = isFav;
		}
		public String getCoursePic() {
			return coursePic;
		}
		public void setCoursePic(String coursePic) {
			this.coursePic = coursePic;
		}
		public String getCourseTitle() {
			return courseTitle;
		}
		public void setCourseTitle(String courseTitle) {
			this.courseTitle = courseTitle;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getIsBuy() {
			return isBuy;
		}
		public void setIsBuy(String isBuy) {
			this.isBuy = isBuy;
		}
		public String getSalePrice() {
			return salePrice;
		}
		public void setSalePrice(String salePrice) {
			this.salePrice = salePrice;
		}
		public String getIsDown() {
			return isDown;
		}
		public void setIsDown(String isDown) {
			this.isDown = isDown;
		}
		public String getIsFree() {
			return isFree;
		}
		public void setIsFree(String isFree) {
			this.isFree = isFree;
		}
		public String getIsSale() {
			return isSale;
		}
		public void setIsSale(String isSale) {
			this.isSale = isSale;
		}
		@Override
		public String toString() {
			return "CourseCover{" +
					"coursePic='" + coursePic + '\'' +
					", courseTitle='" + courseTitle + '\'' +
					", price='" + price + '\'' +
					", isBuy='" + isBuy + '\'' +
					", salePrice='" + salePrice + '\'' +
					", isDown='" + isDown + '\'' +
					", isFree='" + isFree + '\'' +
					", isSale='" + isSale + '\'' +
					", pic='" + pic + '\'' +
					", isFav='" + isFav + '\'' +
					", productId='" + productId + '\'' +
					'}';
		}
	}
	/**
	 * Wraps a single string; this class, its field and the outer field holding it all share the
	 * same name.
	 */
	public class CourseContent {
		private String courseContent;

		public String getCourseContent() {
			return courseContent;
		}

		public void setCourseContent(String courseContent) {
			this.courseContent = courseContent;
		}

		@Override
		public String toString() {
			return "CourseContent{" +
					"courseContent='" + courseContent + '\'' +
					'}';
		}
	}
	/**
	 * One catalog entry, also an inner class, so it is built as model.new CourseCatalog(). It
	 * declares Serializable itself, and its node is a further inner class built from this entry.
	 */
	public class CourseCatalog extends Entity implements Serializable{
		private String id;
		private String title;
		private String courseId;
		private String isFree;
		private String listCover;
		/**
		 * Null when the entry has no attached node; toString then prints node=null.
		 */
		private CatalogNode node;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getCourseId() {
			return courseId;
		}
		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}
		public String getIsFree() {
			return isFree;
		}
		public void setIsFree(String isFree) {
			this.isFree = isFree;
		}
		public String getListCover() {
			return listCover;
		}
		public void setListCover(String listCover) {
			this.listCover = listCover;
		}
		public CatalogNode getNode() {
			return node;
		}
		public void setNode(CatalogNode node) {
			this.node = node;
		}

		@Override
		public String toString() {
			return "CourseCatalog{" +
					"id='" + id + '\'' +
					", title='" + title + '\'' +
					", courseId='" + courseId + '\'' +
					", isFree='" + isFree + '\'' +
					", listCover='" + listCover + '\'' +
					", node=" + node +
					'}';
		}

		/**
		 * Describes one media item: separate strings for low, medium and high quality paths plus a
		 * general coursePath, with time, size and a success flag all kept as unparsed text. Being
		 * inner to CourseCatalog, it is created as entry.new CatalogNode().
		 */
		public class CatalogNode{
			private String id;
			private String title;
			private String fileID;
			private String courseFormat;
			private String courseLowPath;
			private String courseMediumPath;
			private String courseHighPath;
			private String coursePath;
			private String courseTime;
			private String isSuccess;
			private String created_at;
			private String fileSize;
			private String icontype;
			private String detailTitle;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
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

			public String getCoursePath() {
				return coursePath;
			}

			public void setCoursePath(String coursePath) {
				this.coursePath = coursePath;
			}

			public String getCourseTime() {
				return courseTime;
			}

			public void setCourseTime(String courseTime) {
				this.courseTime = courseTime;
			}

			public String getIsSuccess() {
				return isSuccess;
			}

			public void setIsSuccess(String isSuccess) {
				this.isSuccess = isSuccess;
			}

			public String getCreated_at() {
				return created_at;
			}

			public void setCreated_at(String created_at) {
				this.created_at = created_at;
			}

			public String getFileSize() {
				return fileSize;
			}

			public void setFileSize(String fileSize) {
				this.fileSize = fileSize;
			}

			public String getIcontype() {
				return icontype;
			}

			public void setIcontype(String icontype) {
				this.icontype = icontype;
			}

			public String getDetailTitle() {
				return detailTitle;
			}

			public void setDetailTitle(String detailTitle) {
				this.detailTitle = detailTitle;
			}

			@Override
			public String toString() {
				// Prints every field in declaration order, each wrapped in single quotes, so a
				// null field shows as 'null'.
				return "CatalogNode{" +
						"id='" + id + '\'' +
						", title='" + title + '\'' +
						", fileID='" + fileID + '\'' +
						", courseFormat='" + courseFormat + '\'' +
						", courseLowPath='" + courseLowPath + '\'' +
						", courseMediumPath='" + courseMediumPath + '\'' +
						", courseHighPath='" + courseHighPath + '\'' +
						", coursePath='" + coursePath + '\'' +
						", courseTime='" + courseTime + '\'' +
						", isSuccess='" + isSuccess + '\'' +
						", created_at='" + created_at + '\'' +
						", fileSize='" + fileSize + '\'' +
						", icontype='" + icontype + '\'' +
						", detailTitle='" + detailTitle + '\'' +
						'}';
			}
		}
	}
}
