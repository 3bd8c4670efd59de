/*
 * Error type whose domain is always "GMA", with two factories for ad-placement failures built from
 * a GmaAdKey. Each factory formats a message from the placement id and passes a params array of
 * placement id, ad id and that message.
 */
package com.unity3d.scar.adapter.common;

public final class a_2 extends g_2 {
    @Override // com.unity3d.scar.adapter.common.g_2
    public final String getDomain() {
        return "GMA";
    }

    /**
     * Only the placement id appears in the message; the ad id appears only in params.
     */
    public static a_2 a(admodels.GmaAdKey gmaAdKey) {
        String format = String.format("Cannot show ad that is not loaded for placement %s", new Object[]{gmaAdKey.placementId});
        return new a_2(b_2.AD_NOT_LOADED_ERROR, format,
                                   new Object[]{gmaAdKey.placementId, gmaAdKey.adId, format});
    }

    public static a_2 b(admodels.GmaAdKey gmaAdKey) {
        String format = String.format("Missing queryInfoMetadata for ad %s", new Object[]{gmaAdKey.placementId});
        return new a_2(b_2.QUERY_NOT_FOUND_ERROR, format,
                                   new Object[]{gmaAdKey.placementId, gmaAdKey.adId, format});
    }

    public a_2(Enum code,
                             String message,
                             Object[] params) {
        super(code, message, params);
    }
}
