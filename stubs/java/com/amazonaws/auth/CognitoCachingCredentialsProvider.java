/*
 * Stand-in for the AWS Mobile SDK's CognitoCachingCredentialsProvider (com.amazonaws.auth), which
 * cannot be had in this build. Cognito cannot be reached, so it fetches no credentials; it keeps
 * the identity pool and its region, which name where credentials would come from.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    private final String identityPoolId;
    private final Regions region;

    /**
     * @param context kept by the real provider for its credential cache; none is needed here
     * @param identityPoolId the Cognito identity pool, for example "us-east-1:..."
     * @param region the region of the identity pool
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    @Override
    public String toString() {
        return "Cognito identity pool " + identityPoolId + " in " + (region == null ? null : region.getName());
    }
}
