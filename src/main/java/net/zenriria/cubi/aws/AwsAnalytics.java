/*
 * Sets up Pinpoint analytics on Android. build starts the shared AWSMobileClient and creates a
 * PinpointManager, which it keeps in one static field. getPinpointManager calls build on first
 * use, while that field is still null. sendPinpoint receives each page event from the fragments,
 * but its body is empty, so events never reach the manager.
 */
package net.zenriria.cubi.aws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.AWSStartupHandler;
import com.amazonaws.mobile.client.AWSStartupResult;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;

public class AwsAnalytics {
    private static PinpointManager pinpointManager;

    public static void build(Context context) {
        // The startup handler only logs. The Pinpoint configuration below is built right after
        // execute(), from the same singleton client.
        AWSMobileClient.getInstance()
                .initialize(context, new AWSStartupHandler() {
                    @Override
                    public void onComplete(AWSStartupResult awsStartupResult) {
                        Log.d("AwsAnalytics", "AWSMobileClient is instantiated and you are connected to AWS!");
                    }
                })
                .execute();
        PinpointConfiguration pinpointConfig = new PinpointConfiguration(
                context,
                AWSMobileClient.getInstance().getCredentialsProvider(),
                AWSMobileClient.getInstance().getConfiguration());

        pinpointManager = new PinpointManager(pinpointConfig);
    }

    private static PinpointManager getPinpointManager(final Context context) {
        // Builds on first use only. The lock is taken on the Context object passed in.
        if (pinpointManager == null ) {
            synchronized (context) {
                build(context);
            }
        }
        return pinpointManager;
    }


    public static void sendPinpoint(Context context , PinpointEvent pinpointEvent) {
        // Sending events is disabled.
    }
}
