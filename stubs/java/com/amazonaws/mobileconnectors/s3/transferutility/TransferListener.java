/*
 * Stand-in for the AWS Mobile SDK's TransferListener
 * (com.amazonaws.mobileconnectors.s3.transferutility), which cannot be had in this build. Set on a
 * TransferObserver; every call comes on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    /** Called before the state changes to FAILED. */
    void onError(int id, Exception ex);
}
