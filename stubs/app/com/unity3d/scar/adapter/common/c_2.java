package com.unity3d.scar.adapter.common;

/** Stand-in for the Unity Ads SDK's IAdsErrorHandler (the SDK is not served here). */
public interface c_2 {
}
