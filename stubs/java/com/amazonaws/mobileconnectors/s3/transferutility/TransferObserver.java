/*
 * Stand-in for the AWS Mobile SDK's TransferObserver
 * (com.amazonaws.mobileconnectors.s3.transferutility), which cannot be had in this build. It is
 * returned by TransferUtility.upload and passes the transfer's state and progress to its listener
 * on the main thread. An update is handed over when it runs on the main thread, so a listener set
 * right after upload() on the main thread gets every update of that transfer.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int id;
    private volatile TransferListener listener;
    private volatile TransferState state = TransferState.WAITING;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Replaces the listener; null stops the updates. */
    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    TransferState getState() {
        return state;
    }

    void updateState(final TransferState newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener current = listener;
                if (current != null) {
                    current.onStateChanged(id, newState);
                }
            }
        });
    }

    void updateProgress(final long bytesCurrent, final long bytesTotal) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener current = listener;
                if (current != null) {
                    current.onProgressChanged(id, bytesCurrent, bytesTotal);
                }
            }
        });
    }

    void reportError(final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener current = listener;
                if (current != null) {
                    current.onError(id, error);
                }
            }
        });
        updateState(TransferState.FAILED);
    }
}
