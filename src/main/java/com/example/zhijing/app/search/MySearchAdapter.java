/*
 * Rows are built in code, with no layout file, and reused through a holder kept as the view tag.
 * The delete listener is bound anew on every getView, so a reused row removes the entry it
 * currently shows.
 */
package com.example.zhijing.app.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The search history: one row per earlier query, newest first, each with a button that removes
 * it. The list is the screen's own history list; when the last entry goes, the screen's
 * "clear" button is hidden as well.
 */
public class MySearchAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;
    private final TextView textClear;

    public MySearchAdapter(Context context, List<String> list, TextView textClear) {
        this.context = context;
        this.list = list;
        this.textClear = textClear;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 12 dp in pixels; at density 2.0 that is 24 px, cast down to an int.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            holder.name = new TextView(context);
            holder.name.setTextColor(0xff333333);
            holder.name.setSingleLine(true);
            holder.name.setPadding(pad, pad, pad, pad);
            // Width 0 with weight 1 lets the name take all the space the delete mark leaves, so a
            // long query stays on one line without pushing the mark off.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.delete = new TextView(context);
            holder.delete.setText("×");
            holder.delete.setTextColor(0xff999999);
            holder.delete.setPadding(pad, pad, pad, pad);
            row.addView(holder.delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position));
        // position is the one captured at this bind, so a recycled row never deletes the entry it
        // showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips a position that no longer exists, e.g. a second tap before the redraw,
                // when a list of 3 has shrunk to 2 and position is 2.
                if (position < list.size()) {
                    // Removing shifts later entries down by one, so notifyDataSetChanged must
                    // rebind every row to its new position.
                    list.remove(position);
                    notifyDataSetChanged();
                }
                // Checked even when nothing was removed, so an empty list hides the clear view on
                // a stale tap as well.
                if (list.isEmpty() && textClear != null) {
                    textClear.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView delete;
    }
}
