/*
 * Shows a share panel as a dialog pinned to the bottom of the screen, with icons laid out four per
 * row from a list of drawable resource ids. The dialog is created first and handed to the adapter,
 * so tapping an icon can close it and then report the icon's position to the caller's callback. A
 * cancel text view only closes the dialog.
 */
package cn.sharesdk.onekeyshare.MyShareUi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.coobar.base.R;

import java.util.List;

class ShareShowUi {
    /**
     * Throws NullPointerException on a null list. The returned dialog is already showing. If
     * itemClick is null, icon taps neither close the dialog nor report anything.
     */
    public static Dialog showSharePanel(final Activity context, SharePannelItemClick itemClick, List<Integer> list) {
        if (list == null){
            throw new NullPointerException("传入的list不能为空");
        }
        View mView = LayoutInflater.from(context).inflate(R.layout.share_panel, null);
        TextView tv_cancel = (TextView) mView.findViewById(R.id.share_panel_cancel);
        final Dialog dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
        RecyclerView rv = (RecyclerView) mView.findViewById(R.id.share_panel_rc);
        // Four columns: with six ids, the grid shows one row of four and a second row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(new SharePanelAdapter(context, list, itemClick, dialog));
        // The no-title feature must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width is the display width in pixels; with bottom gravity and wrap-content height, the
        // panel spans the bottom edge at its content's height.
        wl.width = context.getWindowManager().getDefaultDisplay().getWidth();
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        // Pushes the edited attributes to the window so the width and gravity take effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    private static class SharePanelAdapter extends RecyclerView.Adapter<SharePanelViewHolder> {
        private Context context;
        private SharePannelItemClick itemClick;
        private List<Integer> list;
        private Dialog dialog;

        public SharePanelAdapter(Context context, List<Integer> list, SharePannelItemClick itemClick, Dialog dialog) {
            this.context = context;
            this.itemClick = itemClick;
            this.list = list;
            this.dialog = dialog;
        }

        @Override
        public SharePanelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(context).inflate(R.layout.share_panel_item, viewGroup, false);
            return new SharePanelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SharePanelViewHolder sharePanelViewHolder, int i) {
            //子条目点击监听，请直接通过 sharePanelViewHolder.iv.getTag() 获取点击内容tag值

            sharePanelViewHolder.iv.setImageResource(list.get(i));
            // The position is stored as a tag on each bind, so a recycled holder's listener reads
            // the position it is currently showing, not the one it was first bound to.
            sharePanelViewHolder.iv.setTag(i);
            sharePanelViewHolder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) sharePanelViewHolder.iv.getTag();
                    if (itemClick != null){
                        // The dialog is closed before the callback runs, so the callback sees it
                        // already dismissed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        itemClick.itemClick(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class SharePanelViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public SharePanelViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.sharePanel_item_iv);
        }
    }
}
