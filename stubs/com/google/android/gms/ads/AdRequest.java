// Stand-in for Google Mobile Ads' AdRequest (the SDK is served by no reachable registry). There is no
// ad server here: a request answers on the main thread LOAD_TIME_MS later, a success when the device
// then reports a connected network, else a failure with ERROR_CODE_NETWORK_ERROR.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    static final long LOAD_TIME_MS = 500;

    /** Tells the main thread, LOAD_TIME_MS from now, whether a load made now succeeded. */
    static void answer(Context context, Consumer<Boolean> loaded) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            loaded.accept(networkInfo != null && networkInfo.isConnected());
        }, LOAD_TIME_MS);
    }
}
