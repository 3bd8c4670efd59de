/*
 * Contract with one method per ad format: banner, interstitial and rewarded. Each method takes a
 * Context, a GmaAdKey and a handler specific to that format.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

public interface d_2 {
    /**
     * Only the banner method also takes a RelativeLayout along with a width and a height.
     */
    void c(Context context, RelativeLayout bannerLayout,
                             admodels.GmaAdKey gmaAdKey,
                             int width, int height,
                             ScarBannerAdHandler handler);

    void b(Context context,
                             admodels.GmaAdKey gmaAdKey,
                             ScarInterstitialAdHandler handler);

    void a(Context context,
                             admodels.GmaAdKey gmaAdKey,
                             ScarRewardedAdHandler handler);
}
