// Stands in for the listener of a phone maker's store referrer library (not served), which the AppsFlyer SDK names;
// no store client exists here, so the SDK finds none and never calls it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
