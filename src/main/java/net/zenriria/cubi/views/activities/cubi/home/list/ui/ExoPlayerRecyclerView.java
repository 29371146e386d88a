package net.zenriria.cubi.views.activities.cubi.home.list.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.core.livestream.ExoLiveStreamingFactory;
import net.zenriria.cubi.views.activities.cubi.home.list.adapter.ListVideoAdapter;

/**
 * Feed list that plays the video of its most visible row with one shared player. Rows are
 * ListVideoAdapter rows, found through the holder kept in each row view's tag.
 */
public class ExoPlayerRecyclerView extends RecyclerView {

    private int videoSurfaceDefaultHeight = 0;
    private int screenDefaultHeight = 0;
    private ExoLiveStreamingFactory liveStreamingFactory;
    /**
     * Adapter position of the row holding the player, -1 before the first play.
     */
    private int playPosition = -1;
    private ExpoVideoControllerListener controllerListener = null;

    public ExoPlayerRecyclerView(Context context) {
        super(context);
        initialize();
    }

    public ExoPlayerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ExoPlayerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setControllerListener(ExpoVideoControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Plays the more visible of the first two visible rows. The row already holding the player
     * just resumes.
     */
    public void playVideo() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) return;
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        if (startPosition < 0 || endPosition < 0) return;
        if (endPosition - startPosition > 1) endPosition = startPosition + 1;

        int targetPosition = startPosition;
        if (startPosition != endPosition) {
            // A tie goes to the lower row.
            targetPosition = getVisibleVideoSurfaceHeight(startPosition) > getVisibleVideoSurfaceHeight(endPosition)
                    ? startPosition : endPosition;
        }

        if (targetPosition == playPosition) {
            liveStreamingFactory.resumeLiveStream();
            return;
        }
        liveStreamingFactory.pauseLiveStream();
        liveStreamingFactory.removeVideoView();
        playVideo(targetPosition, targetPosition - startPosition);
    }

    /**
     * @param targetPosition adapter position of the row
     * @param childIndex     index of that row among the laid-out children
     */
    public void playVideo(int targetPosition, int childIndex) {
        View itemView = getChildAt(childIndex);
        if (itemView == null) return;
        ListVideoAdapter.ViewHolder holder = (ListVideoAdapter.ViewHolder) itemView.getTag();
        if (holder == null || holder.videoModel == null) return;
        String mediaUrl = holder.videoModel.getVideoFileS3PresignedURL();
        if (mediaUrl == null) return;

        playPosition = targetPosition;
        liveStreamingFactory.releaseLiveStream();
        liveStreamingFactory.setLastVideoPosition(targetPosition);
        liveStreamingFactory.setRowParent(holder.itemView);
        // Live rows and HLS links play as m3u8; recordings let the URL decide.
        String extension = holder.videoModel.isOnAir() || mediaUrl.contains(ExoLiveStreamingFactory.M3U8) ? ExoLiveStreamingFactory.M3U8 : null;
        liveStreamingFactory.initPlayerView(holder.videoLayout, null, holder.mProgressBar,
                holder.mTimebarAlways, holder.mCover, mediaUrl, extension, holder.videoModel.getCameraOrientation());
        liveStreamingFactory.setOnLiveStream(holder.videoModel.isOnAir());
        liveStreamingFactory.initializePlayer();
        liveStreamingFactory.setVideoUUID(holder.videoModel.getVideoUUID(), holder.videoModel.getVideoShareUUID());
    }

    public void onPausePlayer() {
        liveStreamingFactory.pauseLiveStream();
    }

    /**
     * Releases the player; the next playVideo() starts a row afresh.
     */
    public void onRelease() {
        onPausePlayer();
        liveStreamingFactory.releaseLiveStream();
        liveStreamingFactory.removeVideoView();
        playPosition = -1;
    }

    private int getVisibleVideoSurfaceHeight(int position) {
        int at = position - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        View child = getChildAt(at);
        if (child == null) return 0;
        int[] location = new int[2];
        child.getLocationInWindow(location);
        if (location[1] < 0) {
            return location[1] + videoSurfaceDefaultHeight;
        } else {
            return screenDefaultHeight - location[1];
        }
    }

    private void initialize() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The video surface is as wide as the screen and at most square.
        videoSurfaceDefaultHeight = point.x;
        screenDefaultHeight = point.y;

        liveStreamingFactory = new ExoLiveStreamingFactory(CubiApplication.get(getContext()).getCurrentActivity(), innerCallback());

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle the factory saves the position, pauses and asks play() for a row.
                liveStreamingFactory.getOuterCallback().onScrollStateChanged(newState);
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                liveStreamingFactory.getOuterCallback().onChildViewDetachedFromWindow(view);
                // The factory takes the player out of a row scrolled away; that row starts afresh.
                if (liveStreamingFactory.getPlayerView().getParent() == null) playPosition = -1;
            }
        });
    }

    private ExoLiveStreamingFactory.InnerCallback innerCallback() {
        return new ExoLiveStreamingFactory.InnerCallback() {
            @Override
            public void play(String videoUrl) {
                playVideo();
            }

            @Override
            public void onScrollToPosition(int position) {
                scrollToPosition(position);
            }

            @Override
            public void onVideoControllerOptionClick(int position, PlayerView playerView) {
                if (controllerListener != null) controllerListener.onVideoControllerOptionClick(position, playerView);
            }

            @Override
            public void onShowLiveStreamFullScreenClick(int position) {
                if (controllerListener != null) controllerListener.onLiveStreamFullScreenCLick(position);
            }
        };
    }

    public interface ExpoVideoControllerListener {
        void onVideoControllerOptionClick(int position, PlayerView playerView);

        void onLiveStreamFullScreenCLick(int position);
    }
}
