/*
 * Hosts the Unity player and forwards each Android lifecycle, activity-result, permission,
 * configuration and input callback to UnionGameSDK, and several of them also to NdShare. Every
 * override logs its name, calls the superclass first and then passes the same arguments on, so the
 * superclass always handles an event before the SDKs do. onStart also resumes the Unity player and
 * reports focus as gained. onResume re-applies the immersive full-screen setup in hideSystemUi
 * each time the activity returns to the foreground.
 */
package com.game.ndsupersdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.nd.tool.share.NdShare;
import com.nd.union.UnionGameSDK;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * 生命周期相关回调
     */
    @Override
    protected void onCreate(Bundle bundle) {
        Log.d("NDSuperSDK_Wrapper_LOG","onCreate");
        super.onCreate(bundle);
        // NdShare.init runs once per activity instance, after UnionGameSDK has seen the creation
        // and before NdShare receives its onStart, onPause, onResume, onStop and onActivityResult
        // calls below.
        UnionGameSDK.onCreate(this,bundle);//游戏onCreate时回调
        /*ND Share*/
        NdShare.init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("NDSuperSDK_Wrapper_LOG","onNewIntent");
        super.onNewIntent(intent);
        UnionGameSDK.onNewIntent(this,intent);//游戏中调用onNewIntent时回调
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("NDSuperSDK_Wrapper_LOG","onSaveInstanceState");
        super.onSaveInstanceState(outState);
        UnionGameSDK.onSaveInstanceState(this,outState);//游戏中调用onSaveInstanceState时回调
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("NDSuperSDK_Wrapper_LOG","onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        UnionGameSDK.onRestoreInstanceState(this,savedInstanceState);//游戏中调用onRestoreInstanceState时回调
    }

    @Override
    protected void onRestart() {
        Log.d("NDSuperSDK_Wrapper_LOG","onRestart");
        super.onRestart();
        UnionGameSDK.onRestart(this);//游戏中调用onRestart时回调
    }

    @Override
    protected void onStart() {
        Log.d("NDSuperSDK_Wrapper_LOG","onStart");
        super.onStart();
        UnionGameSDK.onStart(this);//游戏中调用onStart时回调
        /*ND Share*/
        NdShare.onStart(this);
        // Resumes the inherited Unity player and calls onWindowFocusChanged(true) directly, so the
        // activity's focus handling runs as if focus had been gained, without waiting for the
        // window's own focus event.
        mUnityPlayer.resume();
        onWindowFocusChanged(true);
    }

    @Override
    protected void onStop() {
        Log.d("NDSuperSDK_Wrapper_LOG","onStop");
        super.onStop();
        UnionGameSDK.onStop(this);//游戏中调用onStop时回调
        // NdShare is told of onStop, but onDestroy below forwards only to UnionGameSDK.
        NdShare.onStop(this);
    }

    @Override
    protected void onPause() {
        Log.d("NDSuperSDK_Wrapper_LOG","onPause");
        super.onPause();
        UnionGameSDK.onPause(this);//游戏中调用onPause时回调
        /*ND Share*/
        NdShare.onPause(this);
    }

    @Override
    protected void onResume() {
        Log.d("NDSuperSDK_Wrapper_LOG","onResume");
        super.onResume();
        UnionGameSDK.onResume(this);//游戏中调用onResume时回调
        /*ND Share*/
        NdShare.onResume(this);
        // This runs on every resume, not only at creation, so full-screen flags that the system
        // cleared while the activity was in the background are set again.
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        Log.d("NDSuperSDK_Wrapper_LOG","onDestroy");
        super.onDestroy();
        UnionGameSDK.onDestroy(this);//游戏中调用onDestroy时回调
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("NDSuperSDK_Wrapper_LOG","onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        UnionGameSDK.onActivityResult(this,requestCode,resultCode,data);//在用到sdk的activity中添加此回调
        /*ND Share*/
        NdShare.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("NDSuperSDK_Wrapper_LOG","onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnionGameSDK.onRequestPermissionResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("NDSuperSDK_Wrapper_LOG","onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        UnionGameSDK.onConfigurationChanged(this,newConfig);//游戏中调用onConfigurationChanged时回调
    }

    @Override
    public void onBackPressed() {
        Log.d("NDSuperSDK_Wrapper_LOG","onBackPressed");
        super.onBackPressed();
        // The superclass runs first, so the SDK is told only after whatever default back handling
        // the superclass performs.
        UnionGameSDK.onBackPressed(this);//游戏中调用onBackPressed时回调
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("NDSuperSDK_Wrapper_LOG","onKeyDown->keycode="+keyCode);
        // The superclass result is discarded; Android uses the value from UnionGameSDK.onKeyDown
        // to decide whether the key event was handled.
        super.onKeyDown(keyCode, event);
        return UnionGameSDK.onKeyDown(this,keyCode,event);//游戏中调用onKeyDown时回调
    }


    /**
     * Puts the window into full-screen mode and keeps it there. On API 16+ it hides the status and
     * navigation bars and lays content out behind them; on API 19+ it also makes navigation
     * translucent and the hiding immersive-sticky; on API 28+ it lets content extend into display
     * cutouts on the short edges. Any exception is printed and swallowed, so a failure leaves the
     * window as set up to that point instead of crashing onResume.
     */
    protected void hideSystemUi() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int finalOptions = 0;
                // On API 16 to 18 only the four layout and fullscreen flags below are set; from
                // API 19 the immersive flags are added as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    finalOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                finalOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // clears SYSTEM_UI_FLAG_LAYOUT_STABLE and the sign bit
                finalOptions &= 0x7ffffeff;
                // A final copy is needed so the anonymous listeners below can capture it; they
                // re-apply exactly this value.
                final int options = finalOptions;
                getWindow().getDecorView().setSystemUiVisibility(finalOptions);
                // The system clears the fullscreen and hide-navigation flags when the user brings
                // the bars back; this listener re-applies the same options on every visibility
                // change, so the bars are hidden again.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        getWindow().getDecorView().setSystemUiVisibility(options);
                    }
                });
                // Focus changes on the decor view re-apply the flags as well, a second trigger
                // besides visibility changes.
                getWindow().getDecorView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        getWindow().getDecorView().setSystemUiVisibility(options);
                    }
                });
            }
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // layoutInDisplayCutoutMode exists only from API 28, hence the guard. The attributes
            // are written back only when the mode differs, so repeated resumes do not call
            // setAttributes again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                if (attrs.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES){
                    attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(attrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
