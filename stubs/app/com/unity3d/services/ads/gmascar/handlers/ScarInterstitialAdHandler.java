package com.unity3d.services.ads.gmascar.handlers;

/** Stand-in for the Unity Ads SDK's ScarInterstitialAdHandler (the SDK is not served here). */
public class ScarInterstitialAdHandler {
}
