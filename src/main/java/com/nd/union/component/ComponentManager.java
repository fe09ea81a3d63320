/*
 * Lazy singleton that dispatches messages to a fixed, ordered set of plugin components. Each
 * message is offered to the components in array order, and the first that returns true ends the
 * dispatch. The overload without a callback passes null, so components must accept a null
 * callback.
 */
package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.component.appsflyer.AppsflyerComponent;
import com.nd.union.component.fbanalytics.FirebaseAnalyticsComponent;
import com.nd.union.component.fcm.FcmComponent;
import com.nd.union.component.ndanalytics.NdAnalyticsComponent;

/**
 * Holds the plugins and hands each message to them in turn, until one reports it consumed.
 */
public final class ComponentManager {

    private static ComponentManager instance;

    /**
     * The array order is the dispatch order: AppsflyerComponent is asked first and
     * NdAnalyticsComponent last.
     */
    private final IComponent[] components = {new AppsflyerComponent(),
            new FirebaseAnalyticsComponent(), new FcmComponent(), new NdAnalyticsComponent()};

    /**
     * synchronized, so concurrent first calls still create just one manager.
     */
    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    private ComponentManager() {
    }

    public <T> void sendComponentMessage(Context context, String action, Bundle params,
            UnionCallback<T> callback) {
        for (IComponent component : components) {
            // Stops at the first consumer, so later components never see that message; if none
            // consumes it, the message is dropped silently.
            if (component.sendMessage(context, action, params, callback)) {
                return;
            }
        }
    }

    public void sendComponentMessage(Context context, String action, Bundle params) {
        sendComponentMessage(context, action, params, null);
    }
}
