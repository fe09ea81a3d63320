// Stands in for the pay library's query callback.
package com.nd.paysdk;

import android.os.Bundle;

public interface IExtraActionCallBack {
    void onResult(Bundle bundle);
}
