/*
 * Lists coupons from a caller-supplied List<CouponModel> inside a dialog, reusing the coupon card
 * layout with the use button hidden on every row. The description is shown on one ellipsized line,
 * and its expand arrow appears only when Utils.isMoreLines reports that the text needs more than
 * one line. Tapping the arrow toggles between the full multi-line text and the single-line form,
 * with the state kept in the arrow's own tag. Tapping a card opens UserCouponActivity and
 * dismisses the dialog through DialogUtil.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.ui.user.UserCouponActivity;
import com.example.zhijing.app.user.model.CouponModel;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.List;

public class CouponDialogAdapter extends BaseAdapter {
    private Context context;
    private Utils utils;
    /**
     * Held as passed in; it must be non-null because getCount reads its size.
     */
    private List<CouponModel> orderModelList;
    private boolean selFlag = true;
    private boolean selFlag1 = true;
    /**
     * Package-visible; only the value 2 diverts the arrow tap to the image-only toggle driven by
     * the adapter-wide selFlag1.
     */
    int flagIntro = 0;


    public CouponDialogAdapter(Context context,List<CouponModel> order){
         this.context = context;
        orderModelList = order;
        utils = new Utils();
    }


    @Override
    public int getCount() {
        return orderModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id follows the row slot rather than the coupon when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view and holder are built when no convertView is passed or the keyed tag for
        // this position is absent; otherwise the holder is read back from that keyed tag.
        if (convertView == null || convertView.getTag(2130837671 + position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_coupon, null);
            holder = new ViewHolder();
            holder.coupon_type = (TextView) convertView.findViewById(R.id.coupon_type);
            holder.coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);
            holder.coupon_per_img = (ImageView) convertView.findViewById(R.id.coupon_per_img);
            holder.coupon_describe = (TextView) convertView.findViewById(R.id.coupon_describe);
            holder.coupon_time = (TextView) convertView.findViewById(R.id.coupon_time);
            holder.coupon_per = (TextView) convertView.findViewById(R.id.coupon_per);
            holder.coupon_user = (Button) convertView.findViewById(R.id.coupon_user);
            holder.coupon_user_image = (ImageView) convertView.findViewById(R.id.coupon_user_image);
            holder.rl_youhui = (RelativeLayout) convertView.findViewById(R.id.rl_youhui);
            convertView.setTag(2130837671 + position);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837671 + position);
        }
        final CouponModel orderModel=orderModelList.get(position);
        holder.coupon_title.setText(orderModel.getCouponName());
        // Coupons in this list cannot be used from here; only the card tap below acts.
        ViewUtils.setGone(holder.coupon_user);
        holder.coupon_time.setText(context.getResources().getString(R.string.string_coupon_time) + orderModel.getExperTime());

        // Same type formatting as the full coupon list: type 1 gets the green card, and type 2
        // shows reduce as the headline with total inside the 9sp description.
        if (orderModel.getType() == 0) {
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.coupon_type.setText(context.getString(R.string.string_order_sign) + orderModel.getTotal());


        } else if (orderModel.getType() == 1) {
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.coupon_type.setText(orderModel.getTotal() + context.getString(R.string.string_coupon_youhui));
            holder.rl_youhui.setBackgroundResource(R.drawable.youhuiquan_green);

        } else if (orderModel.getType() == 2) {
            String reduce = orderModel.getReduce();
            holder.coupon_type.setText(context.getString(R.string.string_order_sign) + reduce);
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            holder.coupon_describe.setText(context.getString(R.string.string_count_text1) + orderModel.getTotal() + context.getString(R.string.string_count_text2));

        }

        // The intro is cut at 28 characters here, but the text and arrow visibility set in this
        // block are replaced just below.
        if (orderModel.getIntro() != null && orderModel.getIntro().length() > 28) {
            String substring = orderModel.getIntro().substring(0, 28);
            holder.coupon_per.setText(substring + "...");
        } else {
            ViewUtils.setGone(holder.coupon_per_img);
            holder.coupon_per.setText(orderModel.getIntro());
        }
        // The full intro is laid out on one line with an end ellipsis, and the arrow is shown only
        // when Utils.isMoreLines(view, 1, intro) returns true; otherwise it is gone.
        holder.coupon_per.setSingleLine(true);
        holder.coupon_per.setEllipsize(TextUtils.TruncateAt.END);
        holder.coupon_per.setText(orderModel.getIntro());
        if (utils.isMoreLines(holder.coupon_per,1,orderModel.getIntro())){
            holder.coupon_per_img.setVisibility(View.VISIBLE);
        }else {
            holder.coupon_per_img.setVisibility(View.GONE);
        }
        final ViewHolder holder1 = holder;
        //点击详情按钮，按钮图变换
        holder.coupon_per_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flagIntro == 2 only the arrow image flips; otherwise setImgStyle toggles
                // the text as well.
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

        // A tap on the card area starts the coupon screen from this context, then closes the
        // dialog via DialogUtil.dismiss().
        holder.rl_youhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, UserCouponActivity.class));
                DialogUtil.dismiss();
            }
        });


        return convertView;
    }

    /**
     * State is the Boolean in the arrow's tag, where absent or FALSE means collapsed. The first
     * tap expands to the full multi-line text and stores TRUE; the next tap restores the
     * single-line ellipsized display with "..." appended to the full intro and stores FALSE.
     */
    public void setImgStyle(ImageView img, TextView per, String intor){
        if (!Boolean.TRUE.equals(img.getTag())) { //展开
            per.setSingleLine(false);
            img.setImageResource(R.drawable.se_up);
            per.setText(intor);
            selFlag = false;
            img.setTag(Boolean.TRUE);
        } else {  //收回
            img.setImageResource(R.drawable.se_down);
            per.setSingleLine(true);
            per.setEllipsize(TextUtils.TruncateAt.END);
            per.setText(intor + "...");
            selFlag = true;
            img.setTag(Boolean.FALSE);
        }
    }


    class ViewHolder{
        private TextView coupon_type,coupon_title,coupon_time,coupon_describe;
        private ImageView coupon_per_img,coupon_user_image;
        private TextView coupon_per;
        private Button coupon_user;
        private RelativeLayout rl_youhui;
    }
}
