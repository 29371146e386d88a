// Stand-in for com.amazonaws.mobileconnectors.pinpoint.PinpointManager (aws-android-sdk-pinpoint 2.15): holds its configuration; sends nothing.
package com.amazonaws.mobileconnectors.pinpoint;

public class PinpointManager {
    private final PinpointConfiguration configuration;

    public PinpointManager(PinpointConfiguration configuration) {
        this.configuration = configuration;
    }
}
