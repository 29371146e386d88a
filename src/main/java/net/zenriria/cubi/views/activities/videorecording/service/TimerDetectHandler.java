/*
 * Switches three recording-screen image views between sleep, recording and pause looks, chosen by
 * each message's what code. SLEEP_STATE shows the Zz view, RECORD_STATE shows the state view, and
 * PAUSE_STATE hides both, each with its own control icon. CONNECTION_LOST and any other codes
 * leave the views unchanged. The views are changed inside handleMessage, so the handler has to
 * process messages on the UI thread.
 */
package net.zenriria.cubi.views.activities.videorecording.service;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import net.zenriria.cubi.R;

public class TimerDetectHandler extends Handler {
    public static final int SLEEP_STATE = 1;
    public static final int RECORD_STATE = 2;
    public static final int PAUSE_STATE = 3;
    public static final int CONNECTION_LOST = 4;
    private ImageView ivControl,ivState,ivSleepZz;
    public TimerDetectHandler(ImageView ivControl, ImageView ivState, ImageView ivSleepZz) {
        this.ivControl = ivControl;
        this.ivState = ivState;
        this.ivSleepZz = ivSleepZz;
    }
    @Override
    public void handleMessage(Message msg) {
        // Only the three state codes have cases; any other value, CONNECTION_LOST included, falls
        // through without touching the views.
        switch (msg.what) {

            case SLEEP_STATE:
                ivState.setVisibility(View.INVISIBLE);
                ivControl.setImageResource(R.drawable.ic_btn_record_sleep);
                ivSleepZz.setVisibility(View.VISIBLE);
                break;
            case RECORD_STATE:
                ivState.setVisibility(View.VISIBLE);
                ivControl.setImageResource(R.drawable.ic_btn_record_stop);
                ivSleepZz.setVisibility(View.INVISIBLE);
                break;
            case PAUSE_STATE:
                ivState.setVisibility(View.INVISIBLE);
                ivControl.setImageResource(R.drawable.ic_btn_record_pause);
                ivSleepZz.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
