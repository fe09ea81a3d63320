/*
 * Lists the registered third-party platforms and lets the user bind one to the current account.
 * onCreate fills the list through showThirdPlatformInfo, which also keeps the items in mPlatforms,
 * so a tap at position n binds mPlatforms.get(n). A presenter can call showThirdPlatformInfo again
 * to replace both the list and the adapter together. Binding runs through BaseThirdPresenter with
 * url, gameParam and clientGuid, and on success the dialog closes before the listener hears 105.
 * The close button reports -12 with an empty string.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nd.overseas.login.guest.BaseThirdPresenter;
import com.nd.overseas.login.guest.BindCallback;
import com.nd.overseas.login.guest.ThirdBindPresenter;
import com.nd.overseas.mvp.view.adapter.ThirdPlatformAdapter;
import com.nd.overseas.mvp.view.contract.MarkerView;
import com.nd.overseas.mvp.view.contract.ThirdPlatformInfoView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.manager.ThirdPlatformManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party platforms with the user's bound accounts; tapping an unbound one binds it and
 * reports 105 with the new bind info as JSON. Closing reports -12.
 */
public class BindThirdPlatformListDialog extends BaseDialog implements ThirdPlatformInfoView, MarkerView {

    private final String url, gameParam, clientGuid;
    private final NdCallbackListener<String> listener;
    /**
     * Must be the same list the adapter shows, or a tap binds the wrong platform; only
     * showThirdPlatformInfo sets the list and the adapter, and it sets both at once.
     */
    private List<ExtendPlatform> mPlatforms;

    public BindThirdPlatformListDialog(Activity activity, String url, String gameParam, String clientGuid, NdCallbackListener<String> listener) {
        super(activity);
        this.url = url;
        this.gameParam = gameParam;
        this.clientGuid = clientGuid;
        this.listener = listener;
        // Back presses cannot cancel the dialog, so it ends through its own close or bind paths.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_bind_third_list);
        ((ListView) findViewById(Res.id.nd_lv_third_platforms)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mPlatforms directly, so the list must not change without a
                // new adapter.
                bind(mPlatforms.get(position));
            }
        });
        findViewById(Res.id.nd_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                // Closes first, then reports -12 with an empty string rather than null.
                listener.callback(-12, "");
            }
        });
        // A fresh copy, so mPlatforms is not the manager's own list object.
        showThirdPlatformInfo(new ArrayList<>(ThirdPlatformManager.getAllPlatforms()), false);
    }

    private void bind(ExtendPlatform platform) {
        new BaseThirdPresenter().bindThirdPlatform(this, platform, mPlatforms, true, url, gameParam, clientGuid, new BindCallback() {
            @Override
            public void onBound(ExtendPlatform extendPlatform) {
                closeDialog();
                // The bind info is looked up by platform code after closing and serialised with
                // Gson, so the listener's data is the JSON of whatever getBindInfo returns.
                listener.callback(105, new Gson().toJson(new ThirdBindPresenter(BindThirdPlatformListDialog.this, listener)
                        .getBindInfo(extendPlatform.getPlatform().getCode())));
            }
        });
    }

    @Override
    public void showThirdPlatformInfo(List<ExtendPlatform> items, boolean unbindEnable) {
        mPlatforms = items;
        ((ListView) findViewById(Res.id.nd_lv_third_platforms)).setAdapter(new ThirdPlatformAdapter(getContext(), items, unbindEnable));
    }
}
