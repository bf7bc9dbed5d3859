/*
 * Stand-in for the AWS Mobile SDK's AmazonS3Client (com.amazonaws.services.s3), which cannot be had
 * in this build (S3 cannot be reached). It keeps its credentials provider and region; the
 * TransferUtility stand-in does the uploads into local bucket folders.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client implements AmazonS3 {

    private final AWSCredentialsProvider credentialsProvider;
    private Region region;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * @throws IllegalArgumentException for a null region
     */
    public void setRegion(Region region) {
        if (region == null) {
            throw new IllegalArgumentException("No region provided");
        }
        this.region = region;
    }

    @Override
    public String getRegionName() {
        return region == null ? null : region.getName();
    }

    @Override
    public String toString() {
        return "S3 client in " + getRegionName() + " with " + credentialsProvider;
    }
}
