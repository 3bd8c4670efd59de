package com.unity3d.scar.adapter.common;

/** Stand-in for the Unity Ads SDK's GMAEvent (the SDK is not served here): the two error events used. */
public enum b_2 {
    AD_NOT_LOADED_ERROR,
    QUERY_NOT_FOUND_ERROR
}
