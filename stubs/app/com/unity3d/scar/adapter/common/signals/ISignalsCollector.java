package com.unity3d.scar.adapter.common.signals;

/** Stand-in for the Unity Ads SDK's SCAR signals collector (the SDK is not served here). */
public interface ISignalsCollector {
}
