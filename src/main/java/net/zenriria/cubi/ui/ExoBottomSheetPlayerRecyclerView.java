/*
 * A RecyclerView that owns one ExoLiveStreamingFactory and, when asked to play, picks the visible
 * row whose video surface shows most on screen. It then hands that row's views and media URL to
 * the factory. Scroll-state changes and child detaches go to the factory's outer callback. The
 * factory calls back through the inner callback to replay, to scroll, or to pass controller clicks
 * to the listener set from outside. playPosition remembers the adapter position last chosen, so
 * the same row is not restarted.
 */
package net.zenriria.cubi.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import io.n3n.cubicam.R;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.core.livestream.ExoLiveStreamingFactory;
import net.zenriria.cubi.core.livestream.task.IncreaseVideoViewTask;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.adapter.BottomSheetVideoAdapter;

public class ExoBottomSheetPlayerRecyclerView extends RecyclerView {
    private static final String TAG = "ExoBottomSheetPlayer";
    //==============================================================================================
    // Private members
    //==============================================================================================

    private int videoSurfaceDefaultHeight = 0;
    /**
     * Display height in pixels, set in initialize; videoSurfaceDefaultHeight holds the display
     * width from the same call.
     */
    private int screenDefaultHeight = 0;
    private ExoLiveStreamingFactory liveStreamingFactory;
    /**
     * -1 means no row chosen. It is reset to -1 when the chosen child carries no holder tag, so a
     * later playVideo can try that row again.
     */
    private int playPosition = -1;
    /**
     * Stays null until setControllerListener is called; the inner callback forwards option and
     * full-screen clicks to it.
     */
    private net.zenriria.cubi.views.activities.cubi.home.list.ui.ExoPlayerRecyclerView.ExpoVideoControllerListener controllerListener = null;

    private IncreaseVideoViewTask.OnViewIncreased onViewIncreased;

    public void setOnViewIncreased(IncreaseVideoViewTask.OnViewIncreased onViewIncreased) {
    }

    //==============================================================================================
    // Override Constructors
    //==============================================================================================

    public ExoBottomSheetPlayerRecyclerView(Context context)
    {
        super(context);
        initialize(context);
        // The factory is built with the application's current activity rather than the context
        // passed in, and it receives the inner callback so it can ask this view to replay or
        // scroll.
        liveStreamingFactory = new ExoLiveStreamingFactory(CubiApplication.get(context).getCurrentActivity(),
                innerCallback());
    }

    public ExoBottomSheetPlayerRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
        liveStreamingFactory = new ExoLiveStreamingFactory(CubiApplication.get(context).getCurrentActivity(),
                innerCallback());
    }

    public ExoBottomSheetPlayerRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
        liveStreamingFactory = new ExoLiveStreamingFactory(CubiApplication.get(context).getCurrentActivity(),
                innerCallback());
    }

    public void playVideo() {
        Log.e("Exo","playVideo()");
        // Pausing happens first, so playback stops even when one of the early returns below is
        // taken.
        liveStreamingFactory.pauseLiveStream();

        int targetPosition;
        int startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        int endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        // At most two candidates are compared, the first visible row and the next one; for
        // example, first 3 and last 6 gives end 4.
        if (endPosition - startPosition > 1) endPosition = startPosition + 1;
        // LinearLayoutManager reports -1 when no item is visible.
        if (startPosition < 0 || endPosition < 0) return;
        // Pick the item whose video surface is more visible on screen
        if (startPosition != endPosition) {
            int startPositionVideoHeight = getVisibleVideoSurfaceHeight(startPosition);
            int endPositionVideoHeight = getVisibleVideoSurfaceHeight(endPosition);

            // Ties go to the later row; for example, 300 against 300 picks endPosition.
            targetPosition = startPositionVideoHeight > endPositionVideoHeight ? startPosition : endPosition;
        } else {
            targetPosition = startPosition;
        }

        // Choosing the row already playing returns here, after the pause above has already run.
        if (targetPosition < 0 || targetPosition == playPosition) return;

        playPosition = targetPosition;
        // playPosition is already updated at this point, so a missing player view still marks the
        // row as chosen.
        if (liveStreamingFactory.getPlayerView() == null) return;

        liveStreamingFactory.removeVideoView();
        // getChildAt indexes attached children, not adapter positions; for example, target 4 with
        // first visible 3 gives child index 1.
        int currentPosition = targetPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        playVideo(targetPosition, currentPosition);
    }

    public void playVideo(int targetPosition, int currentPosition) {
        Log.e("EXO","targetPosition = " + targetPosition + "viewAt " + currentPosition);

        View itemView = getChildAt(currentPosition);
        if(itemView == null){
            return;
        }
        // The ViewHolder is read from the item view's tag, so the adapter has to store it there.
        final BottomSheetVideoAdapter.ViewHolder holder = (BottomSheetVideoAdapter.ViewHolder) itemView.getTag();
        if (holder == null) {
            playPosition = -1;

            return;
        }
        final FrameLayout mCover = holder.itemView.findViewById(R.id.video_layout);
        String mediaUrl = holder.data.getVideoFileS3PresignedURL();

        // With no URL, playPosition keeps the new row, yet nothing is started.
        if(mediaUrl == null) {
            return;
        }
        Log.e("EXO","OnAir = " + holder.data.isOnAir());

        // The previous stream is released before the factory is pointed at the new row.
        liveStreamingFactory.releaseLiveStream();
        liveStreamingFactory.setLastVideoPosition(targetPosition);
        liveStreamingFactory.setRowParent(holder.itemView);
        // Only an off-air row whose URL lacks "m3u8" is set up as a plain file. Any on-air row is
        // passed the "m3u8" type even when its URL is an mp4.
        if (!holder.data.isOnAir() && !mediaUrl.contains("m3u8")) {
            liveStreamingFactory.initPlayerView(mCover, null, holder.mProgressBar,
                    holder.mTimebarAlways, holder.mCover, mediaUrl, null, holder.data.getCameraOrientation());
        }else{
            liveStreamingFactory.initPlayerView(mCover, null, holder.mProgressBar,
                    holder.mTimebarAlways, holder.mCover, mediaUrl, "m3u8", holder.data.getCameraOrientation());
        }
        liveStreamingFactory.setOnLiveStream(holder.data.isOnAir());
        // The player is initialized after its view and live flag are set, and the video
        // identifiers are attached after that.
        liveStreamingFactory.initializePlayer();
        liveStreamingFactory.setVideoUUID(holder.data.getVideoUUID(), holder.data.getVideoShareUUID());
    }

    // Visible height of the item's video surface at the given adapter position
    private int getVisibleVideoSurfaceHeight(int playPosition) {
        // Converts the adapter position to a child index, the same way as in playVideo.
        int at = playPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        View child = getChildAt(at);
        if (child == null) return 0;

        int[] location = new int[2];
        child.getLocationInWindow(location);

        // If the row's top is above the window, visible height is the top plus the width-based
        // surface height; top -200 with width 1080 gives 880. Otherwise it is the screen height
        // minus the top; top 1500 with height 2000 gives 500.
        if (location[1] < 0) {
            return location[1] + videoSurfaceDefaultHeight;
        } else {
            return screenDefaultHeight - location[1];
        }
    }

    //==============================================================================================
    // Initialize
    //==============================================================================================

    private void initialize(Context context) {
        // The display size is in pixels; x is the width and y is the height.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        videoSurfaceDefaultHeight = point.x;
        screenDefaultHeight = point.y;

        ExoBottomSheetPlayerRecyclerView.this.addOnScrollListener(new OnScrollListener() {
            // scrollCount only feeds the log line.
            int scrollCount = 0;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView","==:" + " " + " " + scrollCount++);
                // Every scroll-state change goes to the factory. This listener runs only after the
                // constructor has assigned liveStreamingFactory.
                liveStreamingFactory.getOuterCallback().onScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        ExoBottomSheetPlayerRecyclerView.this.addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // The factory is told when any row leaves the window, so it can react if that row
                // is the one holding the player.
                liveStreamingFactory.getOuterCallback().onChildViewDetachedFromWindow(view);
            }
        });
    }

    /**
     * The player is paused before it is released.
     */
    public void onRelease() {
        onPausePlayer();
        liveStreamingFactory.releaseLiveStream();
    }

    public void onPausePlayer() {
        liveStreamingFactory.pauseLiveStream();
    }

    private ExoLiveStreamingFactory.InnerCallback innerCallback() {
        return new ExoLiveStreamingFactory.InnerCallback() {

            @Override
            public void play(String s) {
                // The string argument is ignored, and the visible-row selection runs again.
                playVideo();
            }

            @Override
            public void onVideoControllerOptionClick(int option, PlayerView mPlayerView) {
                controllerListener.onVideoControllerOptionClick(option,mPlayerView);
            }

            @Override
            public void onScrollToPosition(int position) {
                // The factory can scroll the list back to a row, for example the one recorded with
                // setLastVideoPosition.
                scrollToPosition(position);
            }

            @Override
            public void onShowLiveStreamFullScreenClick(int videoShow) {
                controllerListener.onLiveStreamFullScreenCLick(videoShow);
            }
        };
    }

    public void setControllerListener(net.zenriria.cubi.views.activities.cubi.home.list.ui.ExoPlayerRecyclerView.ExpoVideoControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }
}
