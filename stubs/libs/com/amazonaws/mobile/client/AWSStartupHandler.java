// Stand-in for com.amazonaws.mobile.client.AWSStartupHandler (aws-android-sdk-mobile-client 2.15).
package com.amazonaws.mobile.client;

public interface AWSStartupHandler {
    void onComplete(AWSStartupResult awsStartupResult);
}
