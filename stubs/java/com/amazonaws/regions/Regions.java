/*
 * Stand-in for the AWS Mobile SDK's Regions enum (com.amazonaws.regions), which cannot be had in
 * this build: the AWS regions by their names.
 */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1"),
    US_EAST_2("us-east-2"),
    US_WEST_1("us-west-1"),
    US_WEST_2("us-west-2"),
    CA_CENTRAL_1("ca-central-1"),
    SA_EAST_1("sa-east-1"),
    EU_WEST_1("eu-west-1"),
    EU_WEST_2("eu-west-2"),
    EU_WEST_3("eu-west-3"),
    EU_CENTRAL_1("eu-central-1"),
    EU_NORTH_1("eu-north-1"),
    AP_SOUTH_1("ap-south-1"),
    AP_SOUTHEAST_1("ap-southeast-1"),
    AP_SOUTHEAST_2("ap-southeast-2"),
    AP_NORTHEAST_1("ap-northeast-1"),
    AP_NORTHEAST_2("ap-northeast-2"),
    AP_NORTHEAST_3("ap-northeast-3"),
    ME_SOUTH_1("me-south-1"),
    AP_EAST_1("ap-east-1"),
    CN_NORTH_1("cn-north-1"),
    CN_NORTHWEST_1("cn-northwest-1"),
    GovCloud("us-gov-west-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    /** The region's name, for example "ap-south-1". */
    public String getName() {
        return name;
    }

    /**
     * The region with the given name, for example "ap-south-1".
     *
     * @throws IllegalArgumentException for null or an unknown name
     */
    public static Regions fromName(String regionName) {
        if (regionName == null) {
            throw new IllegalArgumentException("Cannot create enum from null value!");
        }
        for (Regions region : values()) {
            if (region.name.equals(regionName)) {
                return region;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + regionName + " value!");
    }
}
