/*
 * Adapts a list of stored accounts to a list widget, reusing row views and showing each account's
 * user name. The list is held by reference, so changes to it appear once the adapter is told its
 * data changed.
 */
package com.nd.overseas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.overseas.account.AccountItem;
import com.nd.overseas.r.Res;

import java.util.List;

/**
 * Rows of stored accounts (user name); with a delete listener each row also offers delete, and the
 * row's position is the delete view's tag.
 */
public class HistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<AccountItem> items;
    private final View.OnClickListener deleteListener;

    public HistoryAdapter(Context context, List<AccountItem> items, View.OnClickListener deleteListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem, though, needs a non-null list and a position below
        // getCount.
        return items == null ? 0 : items.size();
    }

    @Override
    public AccountItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(Res.layout.nd_item_login_history, parent, false);
        }
        ((TextView) convertView.findViewById(Res.id.nd_tv_history_name)).setText(getItem(position).getUsername());
        // A recycled row keeps its old tag, listener and visibility, so all three are set again on
        // every bind.
        View delete = convertView.findViewById(Res.id.nd_tv_history_delete);
        delete.setVisibility(deleteListener == null ? View.GONE : View.VISIBLE);
        // The position is stored as an Integer, which the shared listener can read to know which
        // account's delete was pressed.
        delete.setTag(position);
        delete.setOnClickListener(deleteListener);
        return convertView;
    }
}
