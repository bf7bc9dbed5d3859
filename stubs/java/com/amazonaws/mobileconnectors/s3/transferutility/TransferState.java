/*
 * Stand-in for the AWS Mobile SDK's TransferState (com.amazonaws.mobileconnectors.s3.transferutility),
 * which cannot be had in this build: the states the TransferUtility stand-in reports.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    /** Queued, not started yet. */
    WAITING,
    /** The file is being copied into the bucket folder. */
    IN_PROGRESS,
    /** The file is in the bucket folder under its key. */
    COMPLETED,
    /** The transfer stopped on an error; it can be resumed. */
    FAILED
}
