/*
 * Stand-in for the AWS Mobile SDK's Region (com.amazonaws.regions), which cannot be had in this
 * build: one AWS region, as set on a service client.
 */
package com.amazonaws.regions;

import java.util.EnumMap;
import java.util.Map;

public final class Region {

    private static final Map<Regions, Region> regions = new EnumMap<>(Regions.class);

    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    /** The same Region object for every call with the same region; null for null. */
    public static synchronized Region getRegion(Regions region) {
        if (region == null) {
            return null;
        }
        Region result = regions.get(region);
        if (result == null) {
            result = new Region(region);
            regions.put(region, result);
        }
        return result;
    }

    /** The region's name, for example "ap-south-1". */
    public String getName() {
        return region.getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
