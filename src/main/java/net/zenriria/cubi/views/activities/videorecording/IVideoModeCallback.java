/*
 * Reports that recording stopped, with its speed, or failed with a message.
 */
package net.zenriria.cubi.views.activities.videorecording;

import net.zenriria.cameraengine.models.RecordingSpeed;

public interface IVideoModeCallback {
    void onStopped(RecordingSpeed recordingSpeed);
    void onError(String errMsg);
}
