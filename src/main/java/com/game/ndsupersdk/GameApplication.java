/*
 * Relays each Application lifecycle callback to the matching static UnionGameSDK hook, always
 * after the framework's own handling has run, so the SDK sees an attached context and a created
 * application before it acts.
 */
package com.game.ndsupersdk;

import android.app.Application;
import android.content.Context;

import com.nd.union.UnionGameSDK;

/**
 * Forwards the application's lifecycle to UnionGameSDK.
 */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // super goes first because the base context must be attached before the application is
        // handed to the SDK.
        super.attachBaseContext(base);
        UnionGameSDK.onAppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UnionGameSDK.onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UnionGameSDK.onAppTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        UnionGameSDK.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        UnionGameSDK.onTrimMemory(level);
    }
}
