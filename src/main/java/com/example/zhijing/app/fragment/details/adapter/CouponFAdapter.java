/*
 * Shows a read-only history of CouponModel rows from the base adapter's mDatas: title, expiry, a
 * face value formatted by type and a status label, always on the gray card background. There is no
 * use action. The only interaction is the arrow that expands a description cut to 30 characters
 * and collapses it again, with each row's state held in the arrow's tag.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.user.model.CouponModel;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * 我的优惠券
 *
 * （未使用，已使用，已过期）
 */
public class CouponFAdapter extends ListBaseAdapter<CouponModel> {
    private Context context;
    private Utils utils;
    private boolean selFlag = true;
    /**
     * Package-visible; only the value 2 makes the arrow tap flip the image alone instead of
     * calling setImgStyle.
     */
    int flagIntro = 0;
    /**
     * Arrow state for the flagIntro == 2 path, shared by all rows rather than kept per row.
     */
    private boolean selFlag1 = true;

    public CouponFAdapter(Context context) {
        super();
        this.context = context;
        utils = new Utils();
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view and holder are built when no convertView is passed or the keyed tag for
        // this position is absent; otherwise the holder is read back from that keyed tag.
        if (convertView == null || convertView.getTag(2130837671 + position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_coupon, null);
            holder = new ViewHolder();
            holder.coupon_type = (TextView) convertView.findViewById(R.id.coupon_type);//面值
            holder.coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);//名称
            holder.coupon_per_img = (ImageView) convertView.findViewById(R.id.coupon_per_img);//展开收起
            holder.coupon_describe = (TextView) convertView.findViewById(R.id.coupon_describe);//立减
            holder.coupon_time = (TextView) convertView.findViewById(R.id.coupon_time);//时间
            holder.coupon_per = (TextView) convertView.findViewById(R.id.coupon_per);//简介
            holder.coupon_user = (Button) convertView.findViewById(R.id.coupon_user);//状态
            holder.rl_youhui = (RelativeLayout) convertView.findViewById(R.id.rl_youhui);
            convertView.setTag(2130837671 + position);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837671 + position);
        }
        final CouponModel orderModel = mDatas.get(position);
        holder.coupon_title.setText(orderModel.getCouponName());

        //设置优惠券状态：未使用（默认），已使用，已过期
        int status = orderModel.getStatus();
        // Status 1 shows the used text and 2 the expired text; any other status, such as an unused
        // coupon, leaves the button text as it is.
        if (status == 1) {
            holder.coupon_user.setText(context.getString(R.string.string_coupon_used));
        } else if (status == 2) {
            holder.coupon_user.setText(context.getString(R.string.string_coupon_fail));
        }
        holder.coupon_time.setText(context.getResources().getString(R.string.string_coupon_time) + orderModel.getExperTime());

        // Types 0 and 1 are formatted as in the other coupon lists, but type 1 ends up gray, not
        // green, because the background is set below.
        if (orderModel.getType() == 0) {
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.coupon_type.setText(context.getString(R.string.string_order_sign) + orderModel.getTotal());


        } else if (orderModel.getType() == 1) {
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.coupon_type.setText(orderModel.getTotal() + context.getString(R.string.string_coupon_youhui));

        } else if (orderModel.getType() == 2) {
            // Unlike CouponAdapter, type 2 here puts total in the headline and reduce inside the
            // description sentence.
            holder.coupon_type.setText(context.getString(R.string.string_order_sign) + orderModel.getTotal());
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            holder.coupon_describe.setText(context.getString(R.string.string_count_text1) + orderModel.getReduce() + context.getString(R.string.string_count_text2));

        }

        // Long intros are cut to 30 characters plus an ellipsis, e.g. a 40-character intro shows
        // its first 30 followed by "..."; shorter or null intros are shown whole.
        if (orderModel.getIntro() != null && orderModel.getIntro().length() > 30) {
            String substring = orderModel.getIntro().substring(0, 30);
            holder.coupon_per.setText(substring + "...");
        } else {
            // Short or null intros get no arrow, so setImgStyle is only reached with an intro
            // longer than 30 characters.
            ViewUtils.setGone(holder.coupon_per_img);
            holder.coupon_per.setText(orderModel.getIntro());
        }

        final ViewHolder holder1 = holder;
        //点击详情按钮，按钮图变换
        holder.coupon_per_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagIntro == 2) {
                    if (selFlag1) { //展开
                        holder1.coupon_per_img.setImageResource(R.drawable.se_up);
                        selFlag1 = false;
                    } else {  //收回
                        holder1.coupon_per_img.setImageResource(R.drawable.se_down);
                        selFlag1 = true;
                    }
                } else {
                    setImgStyle(holder1.coupon_per_img, holder1.coupon_per, orderModel.getIntro());
                }
            }
        });
        // Applied after the type branches, so every card ends up gray whatever its type or status.
        holder.rl_youhui.setBackground(context.getResources().getDrawable(R.drawable.youhuiquan_gray));

        return convertView;
    }

    class ViewHolder{
        private TextView coupon_describe;//立减
        private TextView coupon_type;//面值
        private TextView coupon_title;//名称
        private TextView coupon_time;//时间
        private TextView coupon_per;//简介
        private ImageView coupon_per_img;  //展开收缩
        private Button coupon_user;  //使用状态
        private RelativeLayout rl_youhui;
    }

    /**
     * The arrow's tag holds the expanded state, and anything but TRUE means collapsed. The first
     * tap shows the full intro with the up arrow and stores true; the next tap cuts it back to 30
     * characters plus "..." (or the whole text if shorter) and stores false.
     */
    public void setImgStyle(ImageView img, TextView per, String intor){
        if (!Boolean.TRUE.equals(img.getTag())) { //展开
            img.setImageResource(R.drawable.se_up);
            per.setText(intor);
            img.setTag(true);
        } else {  //收回
            img.setImageResource(R.drawable.se_down);
            if (intor.length()>30){
                String substring = intor.substring(0, 30);
                per.setText(substring + "...");
            }else {
                per.setText(intor);
            }
            img.setTag(false);
        }
    }
}
