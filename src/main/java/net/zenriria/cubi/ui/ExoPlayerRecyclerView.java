package net.zenriria.cubi.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Video list of the profile tabs. Its rows show thumbnails only and no player is attached, so it
 * never reports playing and has nothing to pause or release.
 */
public class ExoPlayerRecyclerView extends RecyclerView {

    private boolean playing = false;

    public ExoPlayerRecyclerView(Context context) {
        super(context);
    }

    public ExoPlayerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoPlayerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getPlaying() {
        return playing;
    }

    public void onPausePlayer() {
        playing = false;
    }

    public void onRelease() {
        playing = false;
    }
}
