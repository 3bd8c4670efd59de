package com.qualarix.dalleno.data;

import c4.KotlinSupport;

import m7.EnumEntryList;

/**
 * Declaration order sets the order of values(), which the cached entry list below is built from.
 */
public enum SortOption {
    DATE_ADDED("Date Added"),
    NAME("Name"),
    SIZE("Size"),
    DURATION("Duration");
    
    private static final EnumEntryList $ENTRIES = KotlinSupport.enumEntries(values());
    private final String displayName;

    SortOption(String displayName) {
        this.displayName = displayName;
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return displayName;
    }
}
