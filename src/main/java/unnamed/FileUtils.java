package unnamed;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and the S3 upload client.
 */
public class FileUtils {

    /**
     * Builds an S3 transfer client. Credentials come from the Cognito identity pool poolId in the
     * region poolRegion (for example "us-east-1"); the bucket lives in bucketRegion. An unknown
     * region name throws IllegalArgumentException.
     */
    public static TransferUtility getTransferUtility(Context context, String poolId, String poolRegion, String bucketRegion) {
        Context appContext = context.getApplicationContext();
        CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(appContext, poolId, Regions.fromName(poolRegion));
        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.fromName(bucketRegion)));
        return new TransferUtility(s3Client, appContext);
    }

    /**
     * Copies src to dst, replacing dst. Missing folders above dst are created first.
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Could not create folder " + parent);
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
