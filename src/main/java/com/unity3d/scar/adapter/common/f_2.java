/*
 * Abstract base for d_2 implementations that holds the c_2 passed at construction, an ad config, a
 * signals collector and a ConcurrentHashMap.
 */
package com.unity3d.scar.adapter.common;

import java.util.concurrent.ConcurrentHashMap;

public abstract class f_2 implements d_2 {
    public admodels.AdConfig c;
    public final c_2 d;
    public com.unity3d.scar.adapter.common.signals.ISignalsCollector a;
    public final ConcurrentHashMap b =
            new ConcurrentHashMap();

    public f_2(c_2 store) {
        this.d = store;
    }
}
