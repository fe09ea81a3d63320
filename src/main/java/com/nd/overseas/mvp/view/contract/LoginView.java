/*
 * View contract for a username and password login screen with a login history list. It gets and
 * sets credentials, enables login, and shows or hides the history list along with its height,
 * adapter and click listener. It also shows a no-history message and lists third-party platforms.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.AdapterView;
import android.widget.EditText;

import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.ui.adapter.HistoryAdapter;

import java.util.List;

public interface LoginView extends MvpView {
    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    void setLoginEnable(boolean enable);

    void changeLayoutLoginHistoryVisibility(boolean show);

    void clearPassword();

    void setHistoryListHeight(int height);

    void setHistoryAdapter(HistoryAdapter adapter);

    void showThirdLoginList(List<ExtendPlatform> list);

    /** 设置登录历史点击监听 */
    void setHistoryItemClickListener(AdapterView.OnItemClickListener listener);

    void setNoLoginHistory(int messageId);

    EditText getUserNameEt();

    EditText getPasswordEt();
}
