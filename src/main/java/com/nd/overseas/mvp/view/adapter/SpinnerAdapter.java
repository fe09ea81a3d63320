/*
 * Adapts a list of SpinnerItem to plain TextView rows, one per item, and marks the row at
 * selectedPosition selected so its look can follow the selected state.
 */
package com.nd.overseas.mvp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner rows as plain TextViews showing each item's name; the selected row is marked selected.
 */
public class SpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<SpinnerItem> items;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public SpinnerAdapter(Context context, List<SpinnerItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public SpinnerItem getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; anything else is replaced by a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(items.get(position).getName());
        view.setSelected(position == selectedPosition);
        return view;
    }
}
