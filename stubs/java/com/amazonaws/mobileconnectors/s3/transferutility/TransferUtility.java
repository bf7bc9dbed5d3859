/*
 * Stand-in for the AWS Mobile SDK's TransferUtility
 * (com.amazonaws.mobileconnectors.s3.transferutility), which cannot be had in this build (and S3
 * cannot be reached). An upload copies the file into a local bucket folder, <root>/<bucket>/<key>,
 * on a background thread, and reports WAITING, IN_PROGRESS, the progress, and COMPLETED (or
 * onError then FAILED) to the observer's listener on the main thread.
 *
 * <root> is the folder named by the Java system property "aws.s3.transferutility.root" when it is
 * set (so that a local stand-in server can serve the files), otherwise the folder "s3" in the app's
 * files dir. Built as the SDK's was: new TransferUtility(AmazonS3 client, Context).
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.util.Log;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    /** Java system property naming the root of the local bucket folders. */
    public static final String ROOT_PROPERTY = "aws.s3.transferutility.root";

    private static final String TAG = "TransferUtility";
    private static final int BUFFER_SIZE = 64 * 1024;

    private static final AtomicInteger nextId = new AtomicInteger(1);
    /** Every transfer of the process by id, so that resume() works from any instance. */
    private static final Map<Integer, Transfer> transfers = new HashMap<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final AmazonS3 s3;
    private final File root;

    /**
     * @param s3 the S3 client; its region is only named in the log, as no bucket is reached
     * @param context gives the app's files dir for the default root folder
     */
    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
        String rootPath = System.getProperty(ROOT_PROPERTY);
        if (rootPath != null && rootPath.trim().length() > 0) {
            root = new File(rootPath.trim());
        } else {
            root = new File(context.getApplicationContext().getFilesDir(), "s3");
        }
    }

    /**
     * Queues the upload of file to bucket under key and returns its observer at once. A blank
     * bucket or key makes the transfer fail (onError, then FAILED) rather than throw.
     *
     * @throws IllegalArgumentException when the file is null or does not exist
     */
    public TransferObserver upload(String bucket, String key, File file) {
        if (file == null || !file.isFile()) {
            throw new IllegalArgumentException("Invalid file: " + file);
        }
        Transfer transfer = new Transfer(new TransferObserver(nextId.getAndIncrement()), bucket, key, file);
        synchronized (transfers) {
            transfers.put(transfer.observer.getId(), transfer);
        }
        Log.d(TAG, "upload " + transfer.observer.getId() + ": " + file + " to bucket " + bucket
                + " (region " + s3.getRegionName() + ") key " + key + ", kept under " + root);
        transfer.observer.updateState(TransferState.WAITING);
        start(transfer);
        return transfer.observer;
    }

    /**
     * Starts a failed transfer again. A transfer that is waiting, running or completed is left as
     * it is.
     *
     * @return the transfer's observer, or null when there is no transfer with that id
     */
    public TransferObserver resume(int id) {
        Transfer transfer;
        synchronized (transfers) {
            transfer = transfers.get(id);
        }
        if (transfer == null) {
            return null;
        }
        // Only the check and the state change are locked, never the copy; FAILED is the last
        // state a run sets, so a failed transfer is not running.
        synchronized (transfer) {
            if (transfer.observer.getState() == TransferState.FAILED) {
                transfer.observer.updateState(TransferState.WAITING);
                start(transfer);
            }
        }
        return transfer.observer;
    }

    private void start(final Transfer transfer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    copyToBucket(transfer);
                    transfer.observer.updateState(TransferState.COMPLETED);
                } catch (Exception e) {
                    transfer.observer.reportError(e);
                }
            }
        });
    }

    private void copyToBucket(Transfer transfer) throws IOException {
        if (transfer.bucket == null || transfer.bucket.trim().length() == 0) {
            throw new IOException("No bucket given for key " + transfer.key);
        }
        if (transfer.key == null || transfer.key.trim().length() == 0) {
            throw new IOException("No key given for bucket " + transfer.bucket);
        }
        File bucketDir = new File(root, transfer.bucket);
        File target = new File(bucketDir, transfer.key);
        // A key or bucket with ".." must not lead out of the root folder.
        String rootPath = root.getCanonicalPath() + File.separator;
        String bucketPath = bucketDir.getCanonicalPath() + File.separator;
        if (!bucketPath.startsWith(rootPath) || !target.getCanonicalPath().startsWith(bucketPath)) {
            throw new IOException("Bucket " + transfer.bucket + " and key " + transfer.key + " leave " + root);
        }
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }

        transfer.observer.updateState(TransferState.IN_PROGRESS);
        long total = transfer.file.length();
        long done = 0;
        File partial = new File(parent, target.getName() + ".part");
        InputStream in = new FileInputStream(transfer.file);
        try {
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    transfer.observer.updateProgress(done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // The object shows up under its key only once it is complete, as it does in S3.
        if (target.exists() && !target.delete()) {
            partial.delete();
            throw new IOException("Cannot replace " + target);
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IOException("Cannot move the upload to " + target);
        }
    }

    /** One upload: what goes where, and who is told. */
    private static final class Transfer {

        final TransferObserver observer;
        final String bucket;
        final String key;
        final File file;

        Transfer(TransferObserver observer, String bucket, String key, File file) {
            this.observer = observer;
            this.bucket = bucket;
            this.key = key;
            this.file = file;
        }
    }
}
