/*
 * Shows one third-party platform linked to the signed-in user and lets the user verify or unbind
 * it through ThirdBindPresenter. The platform comes from type: the presenter supplies its icon,
 * and its label is the user's account on that platform or else the platform name. The message text
 * prefers messageResId over message and hides when empty. The gift icon appears only when
 * activityDetail parses and the presenter judges the event active.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.login.guest.ThirdBindPresenter;
import com.nd.overseas.login.ui.PlatformBindListener;
import com.nd.overseas.mvp.view.contract.MarkerView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONObject;

/**
 * One bound third-party account of the user: its icon and name, the message the game passes, the
 * gift of a running bind event (activityDetail), and verify (103) or unbind (104). Closing reports
 * -12.
 */
public class ThirdBindInfoDialog extends BaseDialog implements MarkerView, View.OnClickListener {

    private final String url, gameParam, clientGuid, message, activityDetail;
    private final int type, messageResId;
    private final NdCallbackListener<String> listener;
    private PlatformBindListener mPresenter;

    public ThirdBindInfoDialog(Activity activity, String url, String gameParam, int type, String clientGuid, String message,
                               int messageResId, String activityDetail, NdCallbackListener<String> listener) {
        super(activity);
        this.url = url;
        this.gameParam = gameParam;
        this.type = type;
        this.clientGuid = clientGuid;
        this.message = message;
        this.messageResId = messageResId;
        this.activityDetail = activityDetail;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_third_bind_info);
        // Created before the views are filled, because the icon and the gift check both use it.
        mPresenter = new ThirdBindPresenter(this, listener);
        ((ImageView) findViewById(Res.id.nd_iv_third_bind_icon)).setImageResource(mPresenter.getPlatformIcon(type));
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        Platform platform = Platform.getPlatform(type);
        ((TextView) findViewById(Res.id.nd_tv_third_bind_name)).setText(userInfo != null && userInfo.getThirdAccountList().containsKey(platform)
                ? userInfo.getThirdAccountList().get(platform) : platform.getName());
        TextView tvMessage = (TextView) findViewById(Res.id.nd_tv_third_bind_message);
        // A non-zero resource id wins; e.g. id 0 with an empty message gives empty text, and the
        // next line hides the view.
        tvMessage.setText(messageResId != 0 ? getContext().getString(messageResId) : message);
        tvMessage.setVisibility(TextUtils.isEmpty(tvMessage.getText()) ? View.GONE : View.VISIBLE);
        findViewById(Res.id.nd_iv_third_bind_gift).setVisibility(isActivityEnabled() ? View.VISIBLE : View.GONE);
        findViewById(Res.id.nd_btn_third_verify).setOnClickListener(this);
        findViewById(Res.id.nd_btn_third_unbind).setOnClickListener(this);
        findViewById(Res.id.nd_btn_close).setOnClickListener(this);
    }

    /**
     * A missing, empty or unparsable activityDetail counts as not enabled; absent keys become 0
     * through optInt and optLong before the presenter decides.
     */
    private boolean isActivityEnabled() {
        if (TextUtils.isEmpty(activityDetail)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(activityDetail);
            return mPresenter.isBindActivityEnabled(json.optInt("activitystatus"), json.optInt("userActivityStatus"),
                    json.optLong("systemCurrentTime"), json.optLong("startTime"), json.optLong("endTime"));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_btn_third_verify) {
            mPresenter.verify(type, gameParam, clientGuid);
        } else if (v.getId() == Res.id.nd_btn_third_unbind) {
            mPresenter.unbind(url, gameParam, type);
        } else {
            closeDialog();
            listener.callback(-12, "");
        }
    }
}
