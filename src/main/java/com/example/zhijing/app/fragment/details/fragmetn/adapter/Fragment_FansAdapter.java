/*
 * Lists either a user's fans or the users they follow and lets the viewer follow or unfollow each
 * person. The list is chosen once by the int passed to the constructor: 0 for fans, 1 for follows,
 * and anything else gives an empty list. Each row shows a name, intro, avatar and a follow button
 * whose selected state and label mirror hasFollow. Tapping the button checks login, copies the
 * row's item, id and follow flag into fields, and opens a confirmation dialog. Confirming runs
 * requestfollow, which sends the request and, on success, flips the stored item's flag and
 * redraws. Tapping the row or avatar opens PersonalActivity for that person.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.PersonalActivity;
import com.example.zhijing.app.fragment.details.fragmetn.model.FollowAndFansModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.FollowAndFansModel.Fans;
import com.example.zhijing.app.fragment.details.fragmetn.model.FollowAndFansModel.Follow;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.weight.CircleImageView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

import java.util.ArrayList;

/**
 * 我的粉丝 或者 我的关注
 */
public class Fragment_FansAdapter extends ListBaseAdapter<FollowAndFansModel> {
    private Context context;
    private Dialog attentiondialog;

    /**
     * Position of the most recently tapped follow button.
     */
    private int index;
    private ArrayList<Fans> fanslist;
    private ArrayList<Follow> followlist;
    /**
     * Last item picked by a follow-button tap; requestfollow flips its flag. Once set, it stays
     * set across later taps.
     */
    private Fans fans;
    private Follow follow;

    private String stringContent;

    private String mtargetId;
    /**
     * Set by the follow-button click and read by attentionDialog and requestfollow; hasFollow is
     * unboxed in attentionDialog, so a tap must come first.
     */
    private String targetId;
    private Boolean hasFollow;
    // 图片缓存类
    private Imageloader mImageloader = null;
    /**
     * Stays -1 only until the constructor stores the list selector, which getCount and getRealView
     * both read.
     */
    private int tag = -1;

    public Fragment_FansAdapter(Context context, int targid) {
        this.context = context;
        this.tag = targid;
        mImageloader = Imageloader.getInstance(context);
    }

    public void setMtargetId(String mtargetId) {
        this.mtargetId = mtargetId;
    }

    @Override
    public int getCount() {
        // The selector picks which list is counted; a null list, or a selector other than 0 or 1,
        // gives 0 rows.
        if (tag == 0) {
            if (fanslist != null) {
                return fanslist.size();
            }
        } else if (tag == 1) {
            if (followlist != null) {
                return followlist.size();
            }
        }
        return 0;
    }

    /**
     * Replacing either list redraws immediately.
     */
    public void setFollowlist(ArrayList<Follow> followlist) {
        this.followlist = followlist;
        notifyDataSetChanged();
    }

    public void setFanslist(ArrayList<Fans> fanslist) {
        this.fanslist = fanslist;
        notifyDataSetChanged();
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is reused only when the recycled row returns a non-null tag under the key made
        // of the base number plus this position; otherwise a new row is inflated.
        if (convertView != null && convertView.getTag(2130837671 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2130837671 + position);
        } else {
            convertView = getLayoutInflater(context).inflate(R.layout.fans_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837671 + position);
        }
        // Selector 0 binds from fanslist; any other selector binds from followlist when it is
        // non-empty.
        if (tag == 0) {
            if (fanslist != null && fanslist.size() > 0) {
                Fans fans = fanslist.get(position);
                holder.fans_item_name.setText(fans.getRealname());
                holder.fans_item_lable.setText(fans.getIntro());
                // The button's selected state and label both follow hasFollow: followed text when
                // true, "+" plus the attention text when false.
                holder.isfollow.setSelected(fans.getHasFollow());
                if (fans.getHasFollow()) {
                    holder.isfollow.setText(context.getResources().getString(R.string.followed));
                } else {
                    holder.isfollow.setText("+" + context.getResources().getString(R.string.attention));
                }

                // The avatar URL is UrlConfig.Image_Url_Prefix followed by the person's pic value.
                mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + fans.getPic(), holder.fanse_item_image);
            }
        } else if (followlist != null && followlist.size() > 0) {
            Follow follow = followlist.get(position);
            holder.fans_item_name.setText(follow.getRealname());
            holder.fans_item_lable.setText(follow.getIntro());
            holder.isfollow.setSelected(follow.getHasFollow());
            if (follow.getHasFollow()) {
                holder.isfollow.setText(context.getResources().getString(R.string.followed));
            } else {
                holder.isfollow.setText("+" + context.getResources().getString(R.string.attention));
            }
            mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + follow.getPic(), holder.fanse_item_image);
        }

        // A new listener is attached on each bind and captures this row's position.
        holder.isfollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no user info, or a blank user id, the login screen opens with extra TAG set
                // to 1 and no dialog is shown.
                if (AppContext.getInstance().getUserInfo() == null || !StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                    Intent intent = new Intent(context, UserLogin2Activity.class);
                    intent.putExtra("TAG", 1);
                    context.startActivity(intent);
                    return;
                }
                index = position;
                // The item comes from fanslist whenever that list holds this index, regardless of
                // the selector; only otherwise is followlist used.
                if (fanslist != null && fanslist.size() > index) {
                    fans = fanslist.get(index);
                    targetId = fans.getId();
                    hasFollow = fans.getHasFollow();
                } else if (followlist != null && followlist.size() > index) {
                    follow = followlist.get(index);
                    targetId = follow.getId();
                    hasFollow = follow.getHasFollow();
                }

                // The dialog opens only when Utils.toLogin returns true.
                if (Utils.toLogin(context)) {
                    attentionDialog();
                }
            }
        });

        // Opens the person's page; fanslist is used whenever it is non-null, and nothing starts
        // when both lists are null.
        holder.fans_linearLayout.setOnClickListener(new OnClickListener() { //item
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(context, PersonalActivity.class);
                if (fanslist != null) {
                    inten.putExtra("targetId", fanslist.get(position).getId());
                    inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(inten);
                } else if (followlist != null) {
                    inten.putExtra("targetId", followlist.get(position).getId());
                    inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(inten);
                }


            }
        });


        // The avatar tap follows the same rule as the row tap.
        holder.fanse_item_image.setOnClickListener(new OnClickListener() { //image
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(context, PersonalActivity.class);
                if (fanslist != null) {
                    inten.putExtra("targetId", fanslist.get(position).getId());
                    inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(inten);
                } else if (followlist != null) {
                    inten.putExtra("targetId", followlist.get(position).getId());
                    inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(inten);
                }

            }
        });


        return convertView;
    }

    class ViewHolder {
        private CircleImageView fanse_item_image;
        private TextView fans_item_name;
        private TextView fans_item_lable;
        private LinearLayout fans_linearLayout;
        private Button isfollow;

        public ViewHolder(View view) {
            fanse_item_image = (CircleImageView) view.findViewById(R.id.fanse_item_image);
            fans_item_name = (TextView) view.findViewById(R.id.fans_item_name);
            fans_item_lable = (TextView) view.findViewById(R.id.fans_item_lable);
            fans_linearLayout = (LinearLayout) view.findViewById(R.id.fans_linearLayout);
            isfollow = (Button) view.findViewById(com.coobar.base.R.id.isfollow);

        }
    }


    /**
     * Requires hasFollow to have been set by a follow-button tap. The dialog offers the
     * cancel-follow text when already following and the attention text otherwise. The context is
     * cast to Activity, so the adapter must be built with an Activity.
     */
    public void attentionDialog() {
        if (hasFollow) {
            stringContent = context.getResources().getString(R.string.cancel_follow);
        } else {
            stringContent = context.getResources().getString(R.string.attention);
        }
        attentiondialog = (Dialog) DialogUtil.deleteDialog(0, (Activity) context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.index1:
                        // 更改关注状态后继续关闭对话框
                        requestfollow();
                    // index2 and index3 only dismiss the dialog.
                    case R.id.index2:
                    case R.id.index3:
                        if (attentiondialog != null && attentiondialog.isShowing()) {
                            attentiondialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }, stringContent, context.getResources().getString(R.string.string_bang_close_safe));
        // Shown only when the dialog was created and is not already visible.
        if (attentiondialog != null && !attentiondialog.isShowing()) {
            attentiondialog.show();
        }
    }


    /**
     * 更改关注状态
     */
    public void requestfollow() {

        // Sends the stored targetId with the current user's id; getUserInfo() is dereferenced
        // here, so this relies on the login check done before the dialog.
        ZhiApi.followThisUser(targetId, AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // Success needs both isState() and getExcuCode() to equal 1; a data value of
                // "false" leaves the local item unchanged.
                if (body.isState() == 1 && body.getExcuCode() == 1) {
                    if (body.getData().equals("false")) {

                    } else {

                        // The fans item is flipped if one was ever picked, otherwise the follow
                        // item. The setter takes the text "true" or "false", while the getter
                        // returns a boolean.
                        if (fans != null) {
                            if (fans.getHasFollow()) {
                                fans.setHasFollow(String.valueOf(false));
                            } else {
                                fans.setHasFollow(String.valueOf(true));
                            }
                        } else if (follow != null) {
                            if (follow.getHasFollow()) {
                                follow.setHasFollow(String.valueOf(false));
                            } else {
                                follow.setHasFollow(String.valueOf(true));
                            }
                        }
                        // Redraws so the button's label and selected state follow the new flag.
                        notifyDataSetChanged();
                    }
                }
            }

            // Failures are ignored, so the row keeps its previous follow state.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

}
