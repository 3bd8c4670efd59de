/*
 * Lists the sort keys with the label each one shows to the user. getEntries hands out one cached
 * list of the constants instead of a fresh values() array on each call.
 */
package com.qualarix.dalleno.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declaration order sets the order of values(), which the cached entry list below is built from.
 */
public enum SortOrder {
    DATE("Date Added"),
    NAME("Name"),
    SIZE("Size"),
    DURATION("Duration");
    
    /**
     * Built once when the class is initialized, after the constants exist.
     */
    private static final EnumEntries<SortOrder> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String displayName;

    SortOrder(String displayName) {
        this.displayName = displayName;
    }

    public static EnumEntries<SortOrder> getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return displayName;
    }
}
