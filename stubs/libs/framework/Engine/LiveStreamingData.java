// Stand-in for framework.Engine.LiveStreamingData (the camera engine library): where live chunks go in S3 and the TransferUtility that sends them.
package framework.Engine;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

public class LiveStreamingData {
    private final String bucketName;
    private final String path;
    private final TransferUtility transferUtility;

    public LiveStreamingData(String bucketName, String path, TransferUtility transferUtility) {
        this.bucketName = bucketName;
        this.path = path;
        this.transferUtility = transferUtility;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getPath() {
        return path;
    }

    public TransferUtility getTransferUtility() {
        return transferUtility;
    }
}
