// Stands in for AppsFlyer's optional licence-verification library (not served), which the AppsFlyer SDK calls: no
// licence server is reached, and every check is refused.
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence check refused: no licence server"));
    }
}
