// Stand-in for com.amazonaws.mobile.client.AWSStartupResult (aws-android-sdk-mobile-client 2.15).
package com.amazonaws.mobile.client;

public class AWSStartupResult {
}
