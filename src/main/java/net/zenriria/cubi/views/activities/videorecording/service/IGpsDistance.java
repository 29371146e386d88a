/*
 * Receives the running distance in kilometres each time GpsTracking counts movement.
 */
package net.zenriria.cubi.views.activities.videorecording.service;

public interface IGpsDistance {
    void onDistanceChanged(float kilometerDistance);
}
