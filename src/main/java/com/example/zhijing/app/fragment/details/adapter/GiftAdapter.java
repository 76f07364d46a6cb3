/*
 * Renders gift entries (picture, title, date or price line, stock count) with a share button, in
 * one of two modes fixed by gFlag at construction. In mode 0 the button shows the expired or give
 * state, the date line shows the expiry and the count shows the remaining stock. In mode 1 the
 * button and price are hidden, the date line shows the paid price in orange and the count shows
 * how many were given. Tapping the button of an unexpired gift that has a non-blank URL hands its
 * title, URL, picture and the app share text to ShareUtil.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.model.GiftModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.SizeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

public class GiftAdapter  extends ListBaseAdapter<GiftModel> {
    private Context context;
    /**
     * Display mode: 0 for giving and 1 for the given record. Any other value leaves the button at
     * its layout default and shows the expiry and remaining-stock lines.
     */
    private int gFlag;

    public  GiftAdapter(Context context,int gFlag){
        this.context = context;
        this.gFlag = gFlag;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vHolder;
        // A row is inflated fresh when there is no recycled view or no tag under the key
        // 2130837671 plus the position. Otherwise the holder under that key is reused.
        if (convertView == null
                || convertView.getTag(2130837671 + position) == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_user_gift,  null);
            vHolder = new ViewHolder();
            vHolder.order_head = (ImageView) convertView
                    .findViewById(R.id.img_order_head);
            vHolder.tv_gift_title = (TextView) convertView
                    .findViewById(R.id.tv_gift_title);
            vHolder.tv_gift_time = (TextView) convertView
                    .findViewById(R.id.tv_gift_time);
            vHolder.tv_gift_count = (TextView) convertView
                    .findViewById(R.id.tv_gift_count);
            vHolder.tv_gift_price = (TextView) convertView
                    .findViewById(R.id.tv_gift_price);
            vHolder.btn_gift = (Button) convertView
                    .findViewById(R.id.btn_gift);
            vHolder.view_lesson = convertView
                    .findViewById(R.id.view_lesson);
            convertView.setTag(Integer.valueOf(2130837671 + position));
        } else {
            vHolder = (ViewHolder) convertView.getTag(2130837671
                    + position);
        }
        // This hiding runs before the null check on the model, so in mode 1 the button and price
        // stay gone even for a null entry.
        if(gFlag == 1){
            ViewUtils.setGone(vHolder.btn_gift);
            ViewUtils.setGone(vHolder.tv_gift_price);
        }

        final GiftModel orderModel = this.mDatas.get(position);

        if (orderModel != null) {
            vHolder.order_head.setScaleType(ImageView.ScaleType.FIT_XY);
            new DisplayImageOptions.Builder()
                    .displayer(new SimpleBitmapDisplayer());
            // The image URL is UrlConfig.Image_Url_Prefix followed by the model's relative pic
            // value. For example, a pic of "a.png" becomes the prefix plus "a.png".
            ImageLoader.getInstance().displayImage(
                    UrlConfig.Image_Url_Prefix
                            + orderModel.getPic(),
                    vHolder.order_head);
            SizeUtils sizeUtils = new SizeUtils(context);
            sizeUtils.setImageView(context, vHolder.order_head, 0, 0.18, 1.00);
            if(gFlag == 0){
                // An expired gift shows "已失效" (expired) on the default shape. Otherwise the button
                // shows "赠送" (give) on the orange shape.
                if(orderModel.isHasExpire()){
                    vHolder.btn_gift.setText("已失效");
                    vHolder.btn_gift.setBackground(context.getResources().getDrawable(R.drawable.shape_default));
                }else{
                    vHolder.btn_gift.setText("赠送");
                    vHolder.btn_gift.setBackground(context.getResources().getDrawable(R.drawable.shape_orang));
                }
            }
            vHolder.tv_gift_title.setText(orderModel.getTitle());
            if(gFlag ==1){
                vHolder.tv_gift_time.setTextColor(context.getResources().getColor( R.color.orange));
                vHolder.tv_gift_time.setText("￥"+orderModel.getPayPrice());
            }else{
                vHolder.tv_gift_time.setText("有效期至："+orderModel.getExpiraTime());
            }
            // The count reads "已赠 ：N份" (given: N copies) from the used stock in mode 1. Otherwise
            // it reads "剩余 ：N份" (remaining) from the stock.
            if(gFlag ==1){
                vHolder.tv_gift_count.setText("已赠 ："+orderModel.getUsedStock()+"份");
            }else{
                vHolder.tv_gift_count.setText("剩余 ："+orderModel.getStock()+"份");
            }
            // The price text is set in every mode, even though mode 1 has already hidden this
            // view.
            vHolder.tv_gift_price.setText("￥"+orderModel.getPayPrice());
            vHolder.btn_gift.setOnClickListener(new View


                    .OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expiry is checked again at click time, so tapping an expired gift does
                    // nothing. A blank URL also does nothing.
                    if(!orderModel.isHasExpire()){
                        if(StringUtils.notBlank(orderModel.getUrl())){
                            // The context is cast to Activity here, so the context given to the
                            // constructor must be an Activity or the tap throws
                            // ClassCastException.
                            final ShareUtil shareUtil = new ShareUtil((Activity)context);
                            shareUtil.share(orderModel.getTitle(),orderModel.getUrl(),context.getResources().getString(R.string.share_text),UrlConfig.Image_Url_Prefix
                                    + orderModel.getPic(),orderModel.getUrl(),orderModel.getTitle(),"","",null,null);
                        }

                    }

                }
            });
            // Only the last row hides view_lesson, so that view appears between rows but not after
            // the final one.
            if(position == mDatas.size()-1){
                ViewUtils.setGone(vHolder.view_lesson);
            }
        }

        return convertView;
    }
    class ViewHolder {
        private  ImageView order_head;
        private TextView tv_gift_title,tv_gift_time,tv_gift_price,tv_gift_count;
        private  Button  btn_gift;
        private View view_lesson;
    }
}
