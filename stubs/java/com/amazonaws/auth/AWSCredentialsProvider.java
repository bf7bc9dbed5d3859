/*
 * Stand-in for the AWS Mobile SDK's AWSCredentialsProvider (com.amazonaws.auth), which cannot be had
 * in this build. Only the type is used here: AmazonS3Client takes one. No credentials are fetched,
 * as no AWS service is reached.
 */
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
