/*
 * Fetches the advertising id over a raw Binder call and caches it in one shared instance. Off the
 * main thread, getAdId binds the identifier service, waits on a latch, sends one transaction and
 * stores the reply string. On the main thread it returns the cached value and repeats itself on a
 * pool thread. The field is volatile because pool threads write it while the UI thread reads it.
 */
package com.nd.union.util.advert;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.nd.union.util.LogUtils;
import com.nd.union.util.ThreadUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' identifier service, bound directly (its
 * client library is not in the app). Without the service the id is "".
 */
public class AdvertisingIdClient {
    private static final AdvertisingIdClient INSTANCE = new AdvertisingIdClient();
    private volatile String adId = "";

    public static AdvertisingIdClient getInstance() {
        return INSTANCE;
    }

    /**
     * Off the UI thread: binds the service and waits up to 3 s. On the UI thread (where the binding
     * answers, so it cannot wait): the id read before, and a read in the background for next time.
     */
    public String getAdId(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // This call runs off the main looper, so it takes the binding path and
                    // refreshes adId for a later call.
                    getAdId(context);
                }
            });
            return adId;
        }
        final IBinder[] service = new IBinder[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The array carries the binder out of the callback, and the latch releases the
                // waiting thread.
                service[0] = binder;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START")
                .setPackage("com.google.android.gms");
        try {
            // The id is read only when binding starts and a binder arrives within 3 seconds.
            // Otherwise adId keeps its earlier value.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                    && latch.await(3, TimeUnit.SECONDS) && service[0] != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    service[0].transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // readException rethrows an exception the service reported; the catch below
                    // logs it and adId stays unchanged.
                    reply.readException();
                    String id = reply.readString();
                    adId = id == null ? "" : id;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        } catch (Exception e) {
            LogUtils.w("getAdId: " + e);
        }
        try {
            // Unbinding runs on every path. Its exception is ignored, such as for a connection
            // that never bound.
            context.unbindService(connection);
        } catch (Exception ignored) {
        }
        return adId;
    }
}
