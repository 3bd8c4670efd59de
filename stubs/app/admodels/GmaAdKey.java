package admodels;

/** Stand-in for the Unity Ads SDK's ScarAdMetadata (the SDK is not served here): a placement and its query id. */
public final class GmaAdKey {
    public final String placementId;
    public final String adId;

    public GmaAdKey(String placementId, String adId) {
        this.placementId = placementId;
        this.adId = adId;
    }
}
