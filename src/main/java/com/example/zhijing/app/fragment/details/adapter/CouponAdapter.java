/*
 * Renders each CouponModel in the base adapter's mDatas as a coupon card: title, expiry, a face
 * value whose format depends on the coupon type, and a description cut to 30 characters with an
 * expand arrow. Each card also carries either a use button or a selection circle. With flag 1 the
 * adapter works as a single-choice picker whose choice lives in the static selMap, shared by every
 * instance, and couponindex seeds that choice until the user taps a circle. Otherwise the use
 * button opens the main screen, a tag course list or a course page, then finishes the hosting
 * Activity, so the context must be an Activity.
 */
package com.example.zhijing.app.fragment.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.CourseListActivity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.user.model.CouponModel;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券
 *
 */
public class CouponAdapter extends ListBaseAdapter<CouponModel> {
    private Context context;
    private String uid;
    private Utils utils;
    private Imageloader mImageloader = null;
    /**
     * 1 switches rows to picker mode, hiding the use button and showing a wired selection circle;
     * any other value keeps the use button.
     */
    private int flag;
    /**
     * Package-visible; only the value 2 changes the arrow tap so it swaps the arrow image without
     * touching the text.
     */
    int flagIntro = 0;
    private boolean selFlag = true;
    /**
     * Arrow state for the flagIntro == 2 path; one flag for the whole adapter, not per row, so a
     * tap on one row changes what the next row's tap does.
     */
    private boolean selFlag1 = true;
    /**
     * Position marked selected by default in picker mode while selMap is empty and choFlag is not
     * 1.
     */
    private int couponindex;
    /**
     * Becomes 1 after the first tap on a selection circle, which stops couponindex from being put
     * back into selMap on later binds.
     */
    private int choFlag;
    /**
     * Position to selected flag for picker mode. Static, so it outlives the adapter and is shared
     * by every CouponAdapter; each tap clears it first, leaving at most one entry.
     */
    public static Map<Integer, Boolean> selMap = new HashMap<>();

    /**
     * flag and couponindex fix the mode and the default selection for the adapter's whole life;
     * nothing in the class changes them afterwards.
     */
    public CouponAdapter(Context context, String uid, int flag, int couponindex) {
        super();
        this.context = context;
        this.uid = uid;
        this.flag = flag;
        this.couponindex = couponindex;
        mImageloader = Imageloader.getInstance(context);
        utils = new Utils();
    }

    /**
     * A missing key reads as unselected, so an empty selMap shows every circle empty; a key mapped
     * to false, left by deselecting, also reads as unselected.
     */
    public boolean isSelect(Integer pos) {
        if (selMap.containsKey(pos))
            return selMap.get(pos);
        else
            return false;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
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
        final CouponModel orderModel = mDatas.get(position);
        holder.coupon_title.setText(orderModel.getCouponName());

        //设置优惠券状态：未使用（默认），已使用(1)
        if (orderModel.getStatus() == 1) {
            // Only status 1 changes the button text; any other status leaves the button text as it
            // is.
            holder.coupon_user.setText(context.getString(R.string.string_coupon_used));
        }
        holder.coupon_time.setText(context.getResources().getString(R.string.string_coupon_time) + orderModel.getExperTime());

        // Face value by type: 0 puts the sign string before total, 1 puts total before the
        // discount suffix on a green card, 2 is handled below. Any other type leaves coupon_type
        // unset.
        if (orderModel.getType() == 0) {
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.coupon_type.setText(context.getString(R.string.string_order_sign) + orderModel.getTotal());


        } else if (orderModel.getType() == 1) {
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.coupon_type.setText(orderModel.getTotal() + context.getString(R.string.string_coupon_youhui));
            holder.rl_youhui.setBackgroundResource(R.drawable.youhuiquan_green);

        } else if (orderModel.getType() == 2) {
            // For type 2 the headline amount is reduce, while total only appears inside the
            // smaller 9sp description sentence.
            String reduce = orderModel.getReduce();
            holder.coupon_type.setText(context.getString(R.string.string_order_sign) + reduce);
            holder.coupon_describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            holder.coupon_describe.setText(context.getString(R.string.string_count_text1) + orderModel.getTotal() + context.getString(R.string.string_count_text2));

        }

        // Long intros are cut to 30 characters plus an ellipsis, e.g. a 45-character intro shows
        // characters 0 to 29 followed by "..."; 30 characters or fewer, or null, are shown whole.
        if (orderModel.getIntro() != null && orderModel.getIntro().length() > 30) {
            String substring = orderModel.getIntro().substring(0, 30);
            holder.coupon_per.setText(substring + "...");
        } else {
            // Hiding the arrow here also means a null intro never reaches setImgStyle through a
            // click.
            ViewUtils.setGone(holder.coupon_per_img);
            holder.coupon_per.setText(orderModel.getIntro());
        }

        final ViewHolder holder1 = holder;
        //点击详情按钮，按钮图变换
        holder.coupon_per_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the default path setImgStyle decides expand or collapse by comparing the full
                // intro with what the row shows now.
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

        // Range type 0 goes to MainActivity with the coupon id, range type 4 goes to a tag list or
        // a course page; every tap, including other range types, ends by finishing the context
        // cast to Activity.
        holder.coupon_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击使用按钮：范围类型0跳到首页，范围类型4跳到标签课程列表或课程详情，之后关闭当前页
                if (orderModel.getRangeType() == 0) {
                    // Static field set just before the launch; the coupon id travels as the
                    // couponId extra.
                    MainActivity.index = 0;
                    Intent microIntent = new Intent(context, MainActivity.class);
                    microIntent.putExtra("couponId", orderModel.getId());
                    context.startActivity(microIntent);
                } else if (orderModel.getRangeType() == 4) {
                    // A courseId of "0" with a non-zero mainTag is treated as a tag-wide coupon
                    // and any other combination as a single course; getCourseId must not be null
                    // here.
                    if (orderModel.getCourseId().equals("0") && orderModel.getMainTag() != 0) {
                        //标签
                        Intent intent = new Intent(context, CourseListActivity.class);
                        // mainTag is sent as a String, e.g. 12 is sent as "12".
                        intent.putExtra("mainTag", orderModel.getMainTag() + "");
                        intent.putExtra("TagName", orderModel.getTagName());
                        context.startActivity(intent);
                    } else {
                        //课程
                        Utils utils = new Utils();
                        utils.toCourseDetails(context, orderModel.getCourseId(), 0);
                    }
                }
                ((Activity) context).finish();
            }
        });

        if (flag == 1) {
            ViewUtils.setGone(holder.coupon_user);
            ViewUtils.setVisible(holder.coupon_user_image);
            Log.i("sss", "selMap=============" + selMap.toString());
            // With no manual choice yet and an empty map, couponindex is marked selected, e.g.
            // couponindex 2 on the first bind gives {2=true} and row 2 draws the filled circle.
            if (choFlag != 1 && selMap.size() == 0) {  //未手动选择且无选中项时，默认选中传入的优惠券
                selMap.put(couponindex, true);
            }
            // The drawable is chosen from selMap on every bind, so a rebind reflects the latest
            // tap.
            if (isSelect(position)) {
                holder.coupon_user_image.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_coupon_select));
            } else {
                holder.coupon_user_image.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_coupon_default));
            }
            holder.coupon_user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles this row and drops every other entry: tapping a selected row
                    // leaves {position=false}, so nothing is selected; tapping another row leaves
                    // {position=true}.
                    if (isSelect(position)) {
                        if (selMap != null) {
                            selMap.clear();
                        }
                        selMap.put(position, false);
                    } else {
                        if (selMap != null) {
                            selMap.clear();
                        }
                        selMap.put(position, true);
                    }
                    // Records a manual choice, then calls ListBaseAdapter's
                    // setFootnotifyDataSetChanged after the map has changed.
                    choFlag = 1;
                    setFootnotifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    class ViewHolder{
        private TextView coupon_type,coupon_title,coupon_time,coupon_describe;
        private ImageView coupon_per_img,coupon_user_image;
        private TextView coupon_per;
        private Button coupon_user;
        private RelativeLayout rl_youhui;
    }

    /**
     * State comes from the view's current text: if it differs from the full intro, the row shows
     * the cut form, so the full text and up arrow are set; if it matches, the text goes back to 30
     * characters plus "..." when longer, with the down arrow. intor must not be null.
     */
    public void setImgStyle(ImageView img, TextView per, String intor){
        if (!intor.equals(per.getText().toString())) { //展开
            img.setImageResource(R.drawable.se_up);
            per.setText(intor);
            selFlag = false;
        } else {  //收回
            img.setImageResource(R.drawable.se_down);
            if (intor.length()>30){
                String substring = intor.substring(0, 30);
                per.setText(substring + "...");
            }else {
                per.setText(intor);
            }
            selFlag = true;
        }
    }


}
