package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the Unity Ads SDK's WebViewAdsError (the SDK is not served here): an error code, its
 * message and its arguments, reported under a domain.
 */
public abstract class g_2 {
    public final Enum code;
    public final String message;
    public final Object[] params;

    public g_2(Enum code, String message, Object[] params) {
        this.code = code;
        this.message = message;
        this.params = params;
    }

    public abstract String getDomain();
}
