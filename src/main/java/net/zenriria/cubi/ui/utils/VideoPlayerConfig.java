package net.zenriria.cubi.ui.utils;

/**
 * Keep both minimum buffer values at or below MAX_BUFFER_DURATION, as 3000 and 5000 are now.
 */
public class VideoPlayerConfig {
    //Buffer duration for add to player
    public static final int MIN_BUFFER_DURATION = 3000;
    //Max Video you want to buffer during PlayBackstartDuration
    public static final int MAX_BUFFER_DURATION = 5000;
    //Min Video you want to buffer before start Playing it
    public static final int MIN_PLAYBACK_START_BUFFER = 3000;
    //Min video You want to buffer when user resumes video

    public static final int MIN_PLAYBACK_RESUME_BUFFER = 5000;

}
