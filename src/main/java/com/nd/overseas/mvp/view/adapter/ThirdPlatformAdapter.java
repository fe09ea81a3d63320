/*
 * List adapter for third-party platform rows. Each row shows either the bound account name with an
 * optional unbind button, or a bind button with a gift icon or the logo. Bound accounts are read
 * once in the constructor from the current user's map keyed by Platform. If getUserInfo returns
 * null, every row renders as unbound. setItems swaps the list and redraws, and row views are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.nd.overseas.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;

import java.util.HashMap;
import java.util.List;

public class ThirdPlatformAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ExtendPlatform> items;
    /**
     * Maps a Platform to the text shown in the nick field. It is a snapshot taken at construction,
     * setItems does not reread it, and it stays null when no user info exists.
     */
    private HashMap<Platform, String> boundAccounts;
    /**
     * When false, bound rows hide the unbind button.
     */
    private boolean unbindEnabled;

    public ThirdPlatformAdapter(Context context, List<ExtendPlatform> items, boolean unbindEnable) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.unbindEnabled = unbindEnable;
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        if (userInfo != null) {
            boundAccounts = userInfo.getThirdAccountList();
        }
    }

    /**
     * A null list is allowed and gives zero rows.
     */
    public void setItems(List<ExtendPlatform> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 获得游已经显示的第三方账号的项数
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // On a non-null list, a position outside the list is passed straight to List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setItems reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its child views once. Recycled rows take the holder from
        // their tag, so the visibility of every child is set in both branches below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(Res.layout.nd_item_third_platform, parent, false);
            holder.icon = (ImageView) convertView.findViewById(Res.id.nd_iv_third_platform_icon);
            holder.name = (TextView) convertView.findViewById(Res.id.nd_tv_third_platform_name);
            holder.nick = (TextView) convertView.findViewById(Res.id.nd_tv_third_platform_nick);
            holder.bindButton = (TextView) convertView.findViewById(Res.id.nd_tv_bind_platform);
            holder.unbindButton = (TextView) convertView.findViewById(Res.id.nd_tv_un_bind);
            holder.logo = (ImageView) convertView.findViewById(Res.id.nd_iv_logo);
            holder.giftIcon = (ImageView) convertView.findViewById(Res.id.nd_iv_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExtendPlatform item = items.get(position);

        holder.name.setText(item.getName());
        int iconRes = item.getIconRes();
        // The icon is set only when the resource id is positive.
        if (iconRes > 0)
            holder.icon.setImageResource(iconRes);

        // A row counts as bound when its platform is a key in the map. For example, a map holding
        // only one platform's key leaves every other platform's row with the bind button.
        if (boundAccounts != null && boundAccounts.containsKey(item.getPlatform())) {
            // 账号已被绑定
            holder.nick.setText(boundAccounts.get(item.getPlatform()));
            holder.nick.setVisibility(View.VISIBLE);
            holder.bindButton.setVisibility(View.GONE);
            if(unbindEnabled) {
                holder.unbindButton.setVisibility(View.VISIBLE);
            } else {
                holder.unbindButton.setVisibility(View.GONE);
            }
            holder.logo.setVisibility(View.VISIBLE);
            holder.giftIcon.setVisibility(View.GONE);
        } else {
            // 账号未被绑定
            holder.nick.setVisibility(View.GONE);
            holder.bindButton.setVisibility(View.VISIBLE);
            holder.unbindButton.setVisibility(View.GONE);
            // A non-zero gift resource from the app info replaces the logo on unbound rows. Zero
            // shows the logo instead.
            if (InternalSdk.getInstance().getAppInfo().getBindPlatformGiftRes() != 0) {
                holder.logo.setVisibility(View.GONE);
                holder.giftIcon.setVisibility(View.VISIBLE);
                holder.giftIcon.setImageResource(InternalSdk.getInstance().getAppInfo().getBindPlatformGiftRes());
            } else {
                holder.logo.setVisibility(View.VISIBLE);
                holder.giftIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView nick;
        TextView bindButton;
        TextView unbindButton;
        ImageView logo;
        ImageView giftIcon;
    }
}
