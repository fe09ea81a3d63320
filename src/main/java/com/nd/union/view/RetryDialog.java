/*
 * Shows a non-cancelable alert whose confirm button stays disabled through a per-second countdown;
 * once the countdown ends, a tap runs the retry callback and closes the dialog. The constructor
 * builds one tick task, onCreate binds the button, the content text and the default label, and
 * each show() restarts the count from the configured start on a fresh Timer that runs that task.
 * Ticks fire on the Timer thread but pass every view change to the UI thread through the Activity.
 */
package com.nd.union.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.mvp.view.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持重试功能的弹窗
 */
public class RetryDialog extends BaseDialog implements View.OnClickListener {

    private int                 mCountDownSeconds;          //默认可重试倒计时秒数
    private final int           countDownSeconds;           // 每次显示时倒计时的起点
    private RetryCallback       retryCallback;              //重试操作回调
    private Button              confirmBtn;
    private TextView            contentView;
    private String              defaultConfirmBtnText;  // 确认按钮的默认文案
    private Timer               timer;
    private TimerTask           timerTask;

    public RetryDialog(final Activity context, final int countDownSeconds, final String contentTip, RetryCallback retryCallback) {
        super(context);
        this.retryCallback = retryCallback;
        mCountDownSeconds = countDownSeconds;
        this.countDownSeconds = countDownSeconds;
        timer = new Timer();
        // Not scheduled here; the Timer made in the constructor only exists to be cancelled by the
        // first show().
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The label is built from the counter before switching threads; with a start of 3
                // the ticks read (3), (2), (1), then (0), which the zero branch replaces at once.
                final String confirmBtnText = defaultConfirmBtnText + "(" + mCountDownSeconds + ")";
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountDownSeconds == countDownSeconds) { //倒计时开始时,设置内容文案并把确定按钮设置为不可点击
                            contentView.setText(contentTip);
                            confirmBtn.setEnabled(false);
                        }
                        //刷新按钮文案
                        confirmBtn.setText(confirmBtnText);
                        // With a start of 3 this is the fourth tick, about three seconds after
                        // show(), and cancelling the timer stops further ticks. A start of 0 takes
                        // both branches on the first tick, leaving the button enabled.
                        if (mCountDownSeconds == 0) {
                            confirmBtn.setEnabled(true);
                            confirmBtn.setText(defaultConfirmBtnText);
                            timer.cancel();
                        }
                        mCountDownSeconds--;
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button gets this listener in onCreate; the callback runs before
        // dismiss(), and with a null callback the dialog just closes.
        int id = v.getId();
        if (id == R.id.nd_union_tv_confirm_btn_confirm) {
            // 回调重试并关闭弹窗
            if (null != retryCallback) {
                retryCallback.confirm();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_union_dialog_alert);
        // 默认无法back取消
        setCancelable(false);
        // Looked up only after the layout is set; the tick task depends on these fields being
        // non-null when it runs.
        confirmBtn = (Button) findViewById(R.id.nd_union_tv_confirm_btn_confirm);
        confirmBtn.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.nd_union_tv_confirm_content);
        defaultConfirmBtnText = getContext().getString(R.string.nd_union_retry_default_confirm_tip);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show() so onCreate has set the views and default text before the
        // first tick. A Timer task can only be scheduled once, and a cancelled Timer takes none, so
        // each show() counts down afresh on a new Timer with a new task that runs timerTask.
        timer.cancel();
        timer = new Timer();
        // Resetting the counter makes a reopened dialog count from the full start again, so its
        // first tick re-applies the content text and the disabled state.
        mCountDownSeconds = countDownSeconds;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTask.run();
            }
        }, 0L, 1000L);
    }

    public interface RetryCallback {
        void confirm();
    }
}
