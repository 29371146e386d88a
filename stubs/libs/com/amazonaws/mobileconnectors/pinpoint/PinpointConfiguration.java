// Stand-in for com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration (aws-android-sdk-pinpoint 2.15).
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {
    private final Context context;
    private final AWSCredentialsProvider credentialsProvider;
    private final AWSConfiguration awsConfiguration;

    /**
     * Unlike Pinpoint's constructor, this one reads no PinpointAnalytics app id or region.
     */
    public PinpointConfiguration(Context context, AWSCredentialsProvider credentialsProvider, AWSConfiguration awsConfiguration) {
        this.context = context;
        this.credentialsProvider = credentialsProvider;
        this.awsConfiguration = awsConfiguration;
    }
}
