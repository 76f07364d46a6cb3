/*
 * Backs a swipeable list of messages. generateView inflates each row and wires its swipe-menu
 * delete action, and fillValues binds the text, the read marker and a selection checkbox from
 * mDatas. Selection is kept in delMap, keyed by message id, and is shared by the checkbox clicks,
 * setChecked, setShowCheckBox, isSelect and selectCount; getDelMap hands the live map to callers.
 * Deleting a single item goes through a confirm dialog and then ZhiApi.deleteNotice. On a
 * successful result the adapter sends a refresh-notice-list broadcast instead of removing the item
 * itself.
 */
package com.example.zhijing.app.user.model;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.in.ViewInvalidateListener;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.BaseSwipeAdapter;
import com.seldeno.mayi.ui.widget.swipe.SwipeLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMessageAdapter extends BaseSwipeAdapter<MessageModel> {

    /**
     * Whether rows show their checkbox area; fillValues reads it on every bind.
     */
    private boolean showCheckBox = false;
    /**
     * Maps message id (not row position) to a selected flag; an entry holding false counts the
     * same as no entry.
     */
    private Map<Integer, Boolean> delMap = new HashMap<>();
    /**
     * Last delete dialog shown, kept in a field so the inner click handler can dismiss it.
     */
    private Dialog deleteDialog = null;

    private Context context;

    /**
     * Optional; when set, it is called once for every row bind in fillValues.
     */
    private ViewInvalidateListener mListener;

    public UserMessageAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, so the position is ignored.
        return R.id.swipe;
    }

    /**
     * Flips checkbox visibility but keeps delMap, unlike setShowCheckBox(boolean), which also
     * clears the selection.
     */
    public void setShowCheckbox() {
        showCheckBox = !showCheckBox;
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        delMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts only entries whose value is true; for example {5:true, 8:false, 9:true} gives 2.
     */
    public int selectCount() {
        int result = 0;

        for (Integer key : delMap.keySet()) {
            if (delMap.get(key)) {
                result++;
            }
        }
        return result;
    }

    /**
     * true rebuilds delMap from scratch with every loaded message id marked true, and false
     * empties it; both cases then redraw all rows.
     */
    public void setChecked(boolean isChecked) {
        if (!isChecked) {
            delMap.clear();
        } else {
            delMap.clear();

            for (int i = 0; i < mDatas.size(); i++) {
                delMap.put(new Integer(mDatas.get(i).getId()), true);
            }
        }
        notifyDataSetChanged();
    }

    public Map<Integer, Boolean> getDelMap() {
        return delMap;
    }

    /**
     * Despite the parameter name, callers pass message ids; an id with no entry reads as
     * unselected.
     */
    public boolean isSelect(Integer position) {
        boolean result = false;
        if (delMap.containsKey(position)) {
            result = delMap.get(position);
        }

        return result;
    }

    public void setViewInvalidateListener(ViewInvalidateListener listener) {
        this.mListener = listener;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // The row is inflated fresh on each call, and its swipe layout is looked up here so that
        // the dialog callbacks below can close it.
        View itemView = getLayoutInflater(context).inflate(R.layout.item_listview_user_message, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
        closeItem(position);
        // 删除
        itemView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The message is read at click time from mDatas, using the position captured when
                // the row was generated.
                final MessageModel mEntity = mDatas.get(position);
                if (mEntity != null) {
                    // One listener serves both dialog buttons and branches on the id of the
                    // clicked view.
                    deleteDialog = DialogUtils.showDeleteDialog(context,
                            context.getString(R.string.delete_video_mes),
                            context.getString(R.string.choose_photo_cancel),
                            context.getString(R.string.sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        // Cancel branch: slides the row closed and dismisses the
                                        // dialog without sending any request.
                                        case com.coobar.base.R.id.iknow_alert_dialog_button1:
                                            swipeLayout.close();
                                            deleteDialog.dismiss();
                                            break;
                                        case com.coobar.base.R.id.iknow_alert_dialog_button2:
                                            // 删除
                                            if (NetUtils.isConnected(context)) {
                                                DialogUtil.showProgressDialogWithMessage(context, "正在删除通知");
                                                List<Integer> tmpList = new ArrayList<>();
                                                // The API takes a list, so the single id is wrapped
                                                // in a one-element list.
                                                tmpList.add(new Integer(mEntity.getId()));
                                                ZhiApi.deleteNotice(tmpList, new JsonResponseCallback<BizResult>() {
                                                    @Override
                                                    public void onSuccess(int statusCode, BizResult body) {
                                                        // Only a body with state 1 and excuCode 1 triggers
                                                        // the refresh broadcast; any other result just
                                                        // closes the row and the progress dialog.
                                                        if (body != null && body.isState() == 1) {
                                                            if (body.getExcuCode() == 1) {
                                                                context.sendBroadcast(
                                                                        new Intent("com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST"));
                                                            }
                                                        }

                                                        swipeLayout.close();
                                                        DialogUtil.dismiss();
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                        swipeLayout.close();
                                                        DialogUtil.dismiss();
                                                    }
                                                });

                                                // These run right after the request is queued, so
                                                // the confirm dialog closes before the server
                                                // answers; the callbacks then only close the
                                                // progress dialog and the row again.
                                                swipeLayout.close();
                                                deleteDialog.dismiss();
                                            }

                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                    deleteDialog.show();
                }
            }
        });

        return itemView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // A new ViewHolder is built on each bind, so the view lookups repeat every time.
        ViewHolder holder = new ViewHolder(convertView);
        final MessageModel mEntity = mDatas.get(position);

        // isRead 0 shows the unread marker; any other value hides it and switches the content text
        // to the textcolor_three color.
        if (mEntity.getIsRead() == 0) {
            ViewUtils.setVisible(holder.iv_message_remind);
        } else {
            ViewUtils.setInVisible(holder.iv_message_remind);
            holder.tv_message_content.setTextColor(context.getResources()
                    .getColor(com.coobar.base.R.color.textcolor_three));
        }
        // Type 0 prefixes the content with the template name and a colon, and type 3 prefixes it
        // with the sender name and no separator; for example tempName "Course" and content
        // "starts" give "Course:starts".
        if (mEntity.getType() == 0) {
            holder.tv_message_content.setText(mEntity.getTempName() + ":" + mEntity.getContent());
        } else if (mEntity.getType() == 3) {
            holder.tv_message_content.setText(mEntity.getFromUsername() + mEntity.getContent());
        } else {
            holder.tv_message_content.setText(mEntity.getContent());
        }

        holder.tv_message_time.setText(mEntity.getCreated_at());

        if (showCheckBox) {
            holder.mCheckLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckLayout.setVisibility(View.GONE);
        }
        // The listener fires on every row bind, not once per data change.
        if (mListener != null) {
            mListener.invaidate();
        }

        if (isSelect(new Integer(mEntity.getId()))) {
            holder.mCheckIV.setImageDrawable(context.getResources().getDrawable(R.drawable.item_checkbox_pressed));
        } else {
            holder.mCheckIV.setImageDrawable(context.getResources().getDrawable(R.drawable.item_checkbox_normal));
        }

        holder.mCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling off writes false rather than removing the key, which isSelect and
                // selectCount treat as unselected; notifyDataSetChanged then redraws every row to
                // show the new state.
                if (isSelect(new Integer(mEntity.getId()))) {
                    delMap.put(new Integer(mEntity.getId()), false);
                } else {
                    delMap.put(new Integer(mEntity.getId()), true);
                }
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Caches the checkbox, unread marker, content and time views of one row layout.
     */
    class ViewHolder {
        private RelativeLayout mCheckLayout;
        private ImageView mCheckIV;

        private ImageView iv_message_remind;
        private TextView tv_message_content;
        private TextView tv_message_time;

        public ViewHolder(View view) {
            mCheckLayout = (RelativeLayout) view.findViewById(R.id.rl_checkbox);
            mCheckIV = (ImageView) view.findViewById(R.id.iv_checkbox);
            iv_message_remind = (ImageView) view.findViewById(R.id.imageView_setting_item_remind);
            tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
            tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
        }
    }

}
