/*
 * Builds one list row per QualityCoursesModel in mDatas, showing the course title, teacher name,
 * intro, course picture and the pic image. Each row shows either a study progress bar with a
 * "study/course" label or the item's showCount text, chosen from the two count strings. The course
 * picture loads through the shared Universal Image Loader instance and the pic view through the
 * Imageloader cache class.
 */
package com.example.zhijing.app.fragment.bought;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zhijing.app.weight.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;

import java.util.List;

public class QualityCoursesAdapter extends ListBaseAdapter<QualityCoursesModel> {

	private Context context;

	private ImageLoader mImageloader = null;

	private List<QualityCoursesModel> boughtModelModel;

	public QualityCoursesAdapter(Context context) {
		this.context = context;
		mImageloader = ImageLoader.getInstance();
	}

	public void setBoughtModel(List<QualityCoursesModel> boughtModelModel) {
		this.boughtModelModel = boughtModelModel;
		this.notifyDataSetChanged();
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is reused only when a tag exists under the key made of the constant plus this
		// position; otherwise a new row is inflated and tagged.
		if (convertView != null
				&& convertView.getTag(2130837671 + position) != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			// Inflates adapter_qualitycourses without a parent and looks up its eight child views
			// once into a fresh ViewHolder.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_qualitycourses, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(Integer.valueOf(2130837671 + position));
		}
		// A null item returns the row without setting any text, image or progress.
		if (mDatas.get(position) != null) {
			vh.courseTitle.setText(mDatas.get(position).getCourseTitle());
			vh.teacherName.setText(mDatas.get(position).getTeacherName());
			vh.intro.setText(mDatas.get(position).getIntro());
			vh.coursePic.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageloader.displayImage(mDatas.get(position).getCoursePic(),
					vh.coursePic);
			// The pic view is filled through the Imageloader cache class rather than mImageloader.
			Imageloader.getInstance(context).DisplayImage(
					mDatas.get(position).getPic(), vh.pic);
			String studyCount = mDatas.get(position).getStudyCount();
			String CourseCount = mDatas.get(position).getCourseCount();
			int study = 0;
			int course = 0;
			// Counts are parsed only when both strings are non-empty; if either is empty both stay
			// 0 and the showCount branch runs. A non-empty value must be a decimal integer, since
			// Integer.parseInt throws otherwise.
			if (!TextUtils.isEmpty(studyCount) && !TextUtils.isEmpty(CourseCount)) {
				study = Integer.parseInt(studyCount);
				course = Integer.parseInt(CourseCount);
			}
			// Show progress only while the course is started but not finished
			if (study != 0 && study != course) {
				// Integer division gives a whole percent: study "3" of course "10" gives 30 and
				// the label "3/10", and 1 of 3 gives 33.
				vh.showProgress.setProgress(study * 100 / course);
				vh.studyCount.setText(study + "/" + course);
				vh.showCount.setVisibility(View.GONE);
				vh.showProgress.setVisibility(View.VISIBLE);
				vh.studyCount.setVisibility(View.VISIBLE);
			} else {
				// Reached for an unstarted course (study 0) or a finished one such as 10/10; the
				// bar and the count label are hidden.
				vh.showCount.setText(mDatas.get(position).getShowCount());
				vh.showCount.setVisibility(View.VISIBLE);
				vh.showProgress.setVisibility(View.GONE);
				vh.studyCount.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView coursePic;
		TextView courseTitle;
		TextView teacherName;
		TextView intro;
		TextView studyCount;
		TextView showCount;
		CircleImageView pic;
		ProgressBar showProgress;

		public ViewHolder(View convertView) {
			coursePic = (ImageView) convertView
					.findViewById(R.id.qualitycourses_itme_coursepic);
			pic = (CircleImageView) convertView.findViewById(R.id.qualitycourses_item_pic);
			teacherName = (TextView) convertView
					.findViewById(R.id.qualitycourses_item_teachername);
			intro = (TextView) convertView.findViewById(R.id.qualitycourses_item_intro);
			showCount = (TextView) convertView
					.findViewById(R.id.qualitycourses_item_showcount);
			courseTitle = (TextView) convertView
					.findViewById(R.id.qualitycourses_item_coursetitle);
			studyCount = (TextView) convertView
					.findViewById(R.id.qualitycourses_item_studycount);
			showProgress = (ProgressBar) convertView
					.findViewById(R.id.qualitycourses_item_showprogress);
		}
	}
}
