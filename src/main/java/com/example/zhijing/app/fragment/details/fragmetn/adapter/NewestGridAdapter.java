/*
 * Supplies the picture cells of the multi-image grid inside a NewestAdapter row. Each cell loads
 * one path, prefixed with UrlConfig.Image_Url_Prefix, into a square ImageView. A tap opens
 * PreviewActivity over all of the post's pictures, starting at the tapped one. getItem and
 * getItemId return fixed placeholders, so only getCount and getView carry data.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zhijing.app.url.UrlConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;

import java.util.ArrayList;
import java.util.List;

import photoselect.donkingliang.imageselector.PreviewActivity;
import photoselect.donkingliang.imageselector.entry.Image;

public class NewestGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> list;

    private DisplayImageOptions options;

    private ArrayList<Image> image;

    private Bitmap bitmap;

    public NewestGridAdapter(Context context,List<String> list,DisplayImageOptions options) {
        this.mContext=context;
        this.list = list;
        this.options=options;
    }
    @Override
    public int getCount() {
        // Counts straight from the list passed in, which must not be null here even though getView
        // checks for null.
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null&&convertView.getTag(position+2130837671)!=null) {
            holder= (ViewHolder) convertView.getTag(position+2130837671);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_newest_grid,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(position+2130837671);
        }
        if(list!=null){
            ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + list.get(position),holder.newest_grid_image,options);
            ViewGroup.LayoutParams params = holder.newest_grid_image.getLayoutParams();
            // The cell is square at 30% of the screen width; on a 1080 px screen that is 324 x
            // 324.
            params.width= (int) (((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth()*0.3);
            params.height=params.width;
            holder.newest_grid_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilt on every tap from the whole list. The paths are passed without the
                    // URL prefix that is used for display.
                    image=new ArrayList();
                    for (int i=0;i<list.size();i++){
                        Image imagemodel=new Image(list.get(i),0,"");
                        image.add(imagemodel);
                    }
                    // The tapped cell's position selects which picture the preview starts on.
                    PreviewActivity.openActivity(((Activity)mContext),image,image,false,9,position,0);
                }
            });
        }
        return convertView;
    }
    class ViewHolder {
        private ImageView newest_grid_image;
        public ViewHolder(View view){
            newest_grid_image= (ImageView) view.findViewById(R.id.newest_grid_image);
        }
    }
}
