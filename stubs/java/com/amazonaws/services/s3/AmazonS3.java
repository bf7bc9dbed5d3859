/*
 * Stand-in for the AWS Mobile SDK's AmazonS3 client interface (com.amazonaws.services.s3), which
 * cannot be had in this build (S3 cannot be reached). TransferUtility takes one.
 */
package com.amazonaws.services.s3;

public interface AmazonS3 {

    /** Name of the region the client's buckets are in, or null when none was set. */
    String getRegionName();
}
