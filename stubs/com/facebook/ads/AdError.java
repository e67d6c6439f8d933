// Stand-in for Audience Network's AdError: the error a failed load reports.
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError();

    private AdError() {
    }
}
