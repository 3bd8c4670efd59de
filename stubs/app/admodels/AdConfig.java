package admodels;

/** Stand-in for the Unity Ads SDK's full-screen SCAR ad reference (the SDK is not served here). */
public class AdConfig {
}
