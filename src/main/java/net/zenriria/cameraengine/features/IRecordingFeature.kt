/*
 * Declares recording control. Recorder state, mode and speed are read-only. Starting takes an
 * output folder, and pause, resume, stop and speed changes each report a Boolean result. An
 * event-score path can be looked up for a video, and the list of event scores can be cleared.
 */
package net.zenriria.cameraengine.features

import net.zenriria.cameraengine.models.RecorderState
import net.zenriria.cameraengine.models.RecordingMode
import net.zenriria.cameraengine.models.RecordingSpeed

interface IRecordingFeature {
    val recordState: RecorderState
    val currentMode: RecordingMode
    val currentSpeed: RecordingSpeed
    val lastEventScore: Pair<String, String?>?

    fun startRecording(folder: String): Boolean
    fun pauseRecording(): Boolean
    fun resumeRecording(): Boolean
    fun stopRecording(): Boolean
    fun changeRecordingMode(recordingMode: RecordingMode)
    fun changeRecordingSpeed(recordingSpeed: RecordingSpeed): Boolean
    fun getEventScorePath(videoPath: String): String?
    fun clearEventScoreList(): Boolean
}
