// Stand-in for framework.Engine.CameraEngine (the camera engine library): a camera device that paints a plain preview and writes small placeholder files per recording.
package framework.Engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import framework.Enum.DeviceOrientation;
import framework.Enum.LensFacing;
import framework.Enum.Mode;
import framework.Enum.RecordSpeed;
import framework.Enum.RecordState;
import framework.Util.MetaData;

/**
 * Folders handed to record() and live() are relative to the app's external files folder (its
 * files folder without one): "<app dir>/<name>".
 * A recording becomes &lt;folder&gt;/&lt;1080|720|480&gt;/&lt;name&gt;.mp4, plus, in EVENT mode,
 * &lt;folder&gt;/&lt;name&gt;_score.txt and &lt;folder&gt;/&lt;name&gt;_label.json. A live stream
 * writes &lt;folder&gt;/&lt;1080|720|480&gt;/&lt;n&gt;.ts every 2 s and uploads each one to
 * &lt;bucket&gt;/&lt;path&gt;/&lt;1080|720|480&gt;/&lt;n&gt;.ts. Every observer callback is posted
 * to the main thread.
 */
public class CameraEngine {
    private static final int[] WIDTHS = {1920, 1280, 854};
    private static final int[] HEIGHTS = {1080, 720, 480};
    private static final long SCORE_CHUNK_MS = 5000;
    private static final int FRAME_RATE = 30;
    private static final long LIVE_CHUNK_MS = 2000;
    private static final long LIVE_UPLOAD_WAIT_MS = 10000;
    private static final long LIVE_UPLOAD_POLL_MS = 200;

    private static final int COLOR_BACK = 0xFF37474F;
    private static final int COLOR_BACK_TORCH = 0xFF90A4AE;
    private static final int COLOR_FRONT = 0xFF4E342E;
    private static final int COLOR_RECORDING = 0xFFE53935;
    private static final int COLOR_PAUSED = 0xFFFFB300;

    private final Context context;
    private final RelativeLayout container;
    private final EngineObserver observer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            draw();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            draw();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    private SurfaceView surfaceView;
    private OrientationEventListener orientationListener;
    private boolean previewing;
    private DeviceOrientation orientation = DeviceOrientation.INIT;
    private LensFacing lensFacing = LensFacing.BACK;
    private boolean torch;
    private Mode mode = Mode.TRAVEL;
    private RecordSpeed speed = RecordSpeed.NORMAL;
    private double exposure;
    private float zoomLevel;
    private PointF focusPoint;

    private boolean recording;
    private boolean paused;
    private File recordFolder;
    private long recordWallStart;
    private long segmentStart;
    private double mediaMs;
    private final List<double[]> samples = new ArrayList<>();

    private boolean live;
    private LiveStreamingData liveData;
    private File liveFolder;
    private long liveStart;
    private long lastChunkAt;
    private int chunkIndex;
    private int[] uploadedChunks = new int[3];
    private long uploadedBytes;
    private int pendingUploads;
    private final Runnable liveTick = new Runnable() {
        @Override
        public void run() {
            writeLiveChunk(SystemClock.elapsedRealtime());
            main.postDelayed(this, LIVE_CHUNK_MS);
        }
    };

    public CameraEngine(Context context, RelativeLayout container, EngineObserver observer) {
        this.context = context;
        this.container = container;
        this.observer = observer;
    }

    public static class Util {
        public Util() {
        }

        /**
         * Distance in pixels between the first two pointers; 0 with fewer than two.
         */
        public static float getFingerSpacing(MotionEvent event) {
            if (event.getPointerCount() < 2) {
                return 0f;
            }
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * Opens the camera and starts the preview on the surface at once. Then reports the device
     * orientation, flash support and a ready session (onReadyLensSwitch).
     */
    public void startEngine(SurfaceView surfaceView) {
        attachSurface(surfaceView);
        previewing = true;
        draw();
        orientation = orientationFromDisplay();
        final DeviceOrientation reported = orientation;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                DeviceOrientation now = orientationFromDegrees(degrees);
                if (now != orientation) {
                    orientation = now;
                    main.post(() -> observer.onChangeOrientation(now));
                }
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        final boolean flash = hasFlash();
        main.post(() -> {
            observer.onChangeOrientation(reported);
            observer.onCheckFlashSupport(flash);
            observer.onReadyLensSwitch();
        });
    }

    /**
     * Releases the camera. A recording or live stream still running is dropped without callbacks.
     */
    public void stopEngine() {
        previewing = false;
        recording = false;
        paused = false;
        if (live) {
            live = false;
            main.removeCallbacks(liveTick);
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceView = null;
        }
    }

    public void startPreview(SurfaceView surfaceView) {
        attachSurface(surfaceView);
        previewing = true;
        draw();
    }

    public void stopPreview() {
        previewing = false;
    }

    public void recordSpeed(RecordSpeed recordSpeed) {
        long now = SystemClock.elapsedRealtime();
        closeSegment(now);
        speed = recordSpeed;
    }

    public void mode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Switches the camera, turning the torch off, then reports flash support of the new lens and
     * a ready session.
     */
    public void lensFacing(LensFacing lensFacing) {
        this.lensFacing = lensFacing;
        torch = false;
        draw();
        final boolean flash = hasFlash();
        main.post(() -> {
            observer.onCheckFlashSupport(flash);
            observer.onReadyLensSwitch();
        });
    }

    /**
     * Torch on or off; stays off on a lens without flash.
     */
    public void flash(boolean on) {
        torch = on && hasFlash();
        draw();
    }

    /**
     * Adds a step to the exposure compensation.
     */
    public void exposure(double step) {
        exposure += step;
        addSample();
    }

    public double getCurrentExposureValue() {
        return exposure;
    }

    public void zoom(float level) {
        zoomLevel = Math.max(0f, level);
        addSample();
    }

    public float getCurrentZoomLevel() {
        return zoomLevel;
    }

    public void areaFocus(PointF point) {
        focusPoint = new PointF(point.x, point.y);
    }

    public void record(RecordState recordState) {
        record(recordState, null);
    }

    /**
     * START needs the folder; STOP, PAUSE and RESUME act on the running recording and are ignored
     * when none runs. STOP writes the files, then reports them and onReadyRecord last.
     */
    public void record(RecordState recordState, String folder) {
        long now = SystemClock.elapsedRealtime();
        switch (recordState) {
            case START:
                if (recording) {
                    return;
                }
                File target = folder == null ? null : resolve(folder);
                if (target == null || !(target.isDirectory() || target.mkdirs())) {
                    main.post(observer::onError);
                    return;
                }
                recordFolder = target;
                recording = true;
                paused = false;
                recordWallStart = System.currentTimeMillis();
                segmentStart = now;
                mediaMs = 0;
                samples.clear();
                addSample();
                draw();
                main.post(observer::onRecordStart);
                break;
            case PAUSE:
                if (recording && !paused) {
                    closeSegment(now);
                    paused = true;
                    draw();
                }
                break;
            case RESUME:
                if (recording && paused) {
                    paused = false;
                    segmentStart = now;
                    draw();
                }
                break;
            case STOP:
                if (!recording) {
                    return;
                }
                closeSegment(now);
                recording = false;
                paused = false;
                draw();
                final File folderDone = recordFolder;
                final long duration = Math.round(mediaMs);
                final boolean event = mode == Mode.EVENT;
                final long wallStart = recordWallStart;
                final List<double[]> timeline = new ArrayList<>(samples);
                main.post(() -> finishRecording(folderDone, duration, event, wallStart, timeline));
                break;
            default:
                break;
        }
    }

    public void live(boolean start, LiveStreamingData data) {
        live(start, data, null);
    }

    /**
     * start = true begins a stream into the folder (path) and S3 (data); start = false ends the
     * running one: the last chunk is written, uploads still under way get up to 10 s, then
     * onCompleteLiveUpload, onMetadataCreated and onReadyRecord follow.
     */
    public void live(boolean start, LiveStreamingData data, String path) {
        long now = SystemClock.elapsedRealtime();
        if (start) {
            if (live) {
                return;
            }
            File target = path == null ? null : resolve(path);
            if (data == null || target == null || !(target.isDirectory() || target.mkdirs())) {
                main.post(observer::onError);
                return;
            }
            live = true;
            liveData = data;
            liveFolder = target;
            liveStart = now;
            lastChunkAt = now;
            chunkIndex = 0;
            uploadedChunks = new int[3];
            uploadedBytes = 0;
            pendingUploads = 0;
            draw();
            main.post(observer::onRecordStart);
            main.postDelayed(liveTick, LIVE_CHUNK_MS);
        } else {
            if (!live) {
                return;
            }
            live = false;
            main.removeCallbacks(liveTick);
            if (now > lastChunkAt) {
                writeLiveChunk(now);
            }
            draw();
            final float totalSeconds = (now - liveStart) / 1000f;
            final long deadline = now + LIVE_UPLOAD_WAIT_MS;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingUploads > 0 && SystemClock.elapsedRealtime() < deadline) {
                        main.postDelayed(this, LIVE_UPLOAD_POLL_MS);
                        return;
                    }
                    finishLive(totalSeconds);
                }
            });
        }
    }

    private void finishRecording(File folder, long durationMs, boolean event, long wallStart, List<double[]> timeline) {
        String name = folder.getName();
        ArrayList<String> outputs = new ArrayList<>();
        String scorePath = "";
        String labelPath = "";
        try {
            for (int i = 0; i < HEIGHTS.length; i++) {
                File file = new File(new File(folder, String.valueOf(HEIGHTS[i])), name + ".mp4");
                writeText(file, "placeholder video\nwidth=" + WIDTHS[i] + "\nheight=" + HEIGHTS[i]
                        + "\nduration_ms=" + durationMs + "\nlens=" + lensFacing + "\nmode=" + mode + "\n");
                outputs.add(file.getAbsolutePath());
            }
            if (event) {
                File score = new File(folder, name + "_score.txt");
                writeText(score, scoreText(name, durationMs, timeline));
                scorePath = score.getAbsolutePath();
                File label = new File(folder, name + "_label.json");
                writeText(label, labelJson(durationMs, wallStart));
                labelPath = label.getAbsolutePath();
            }
        } catch (IOException | JSONException e) {
            observer.onError();
            return;
        }
        observer.onCompleteVODFile(outputs);
        observer.onCompleteScoreFile(scorePath);
        observer.onCompleteLabelFile(labelPath);
        observer.onReadyRecord();
    }

    /**
     * Two header lines, one "index,blur,quality" line per 5 s of video, two footer lines. Blur
     * grows with the digital zoom and quality falls with the exposure offset in effect at the
     * middle of each 5 s.
     */
    private String scoreText(String name, long durationMs, List<double[]> timeline) {
        StringBuilder text = new StringBuilder();
        text.append("video,").append(name).append('\n');
        text.append("index,blur,quality\n");
        int chunks = chunkCount(durationMs);
        for (int i = 0; i < chunks; i++) {
            double middle = (i + 0.5) * SCORE_CHUNK_MS;
            double[] state = timeline.get(0);
            for (double[] sample : timeline) {
                if (sample[0] <= middle) {
                    state = sample;
                }
            }
            double blur = Math.min(1.0, state[2] / 1300.0) / 2;
            double quality = 1.0 - Math.min(1.0, Math.abs(state[1])) / 2;
            text.append(String.format(Locale.US, "%d,%.2f,%.2f%n", i, blur, quality));
        }
        text.append("chunks,").append(chunks).append('\n');
        text.append("duration_ms,").append(durationMs).append('\n');
        return text.toString();
    }

    /**
     * One chunk per 5 s of video; the plain preview holds no objects, so no labels are found.
     */
    private String labelJson(long durationMs, long wallStart) throws JSONException {
        JSONArray chunks = new JSONArray();
        int count = chunkCount(durationMs);
        for (int i = 0; i < count; i++) {
            JSONObject chunk = new JSONObject();
            chunk.put("chunk_index", i);
            chunk.put("frame_index", (long) i * SCORE_CHUNK_MS / 1000 * FRAME_RATE);
            chunk.put("time_stamp", wallStart + i * SCORE_CHUNK_MS);
            chunk.put("labels", new JSONArray());
            chunks.put(chunk);
        }
        JSONObject root = new JSONObject();
        root.put("labels", new JSONArray());
        root.put("labels_t", "");
        root.put("chunks", chunks);
        return root.toString();
    }

    private void writeLiveChunk(long now) {
        long chunkMs = now - lastChunkAt;
        lastChunkAt = now;
        int index = chunkIndex++;
        for (int i = 0; i < HEIGHTS.length; i++) {
            File file = new File(new File(liveFolder, String.valueOf(HEIGHTS[i])), index + ".ts");
            try {
                writeText(file, "placeholder live chunk\nindex=" + index + "\nwidth=" + WIDTHS[i]
                        + "\nheight=" + HEIGHTS[i] + "\nduration_ms=" + chunkMs + "\n");
            } catch (IOException e) {
                continue;
            }
            upload(i, file, liveData.getPath() + "/" + HEIGHTS[i] + "/" + index + ".ts");
        }
    }

    /**
     * A chunk counts as uploaded when its transfer completes; a failed or cancelled one does not.
     * TransferUtility reports states on the main thread.
     */
    private void upload(final int stream, final File file, String key) {
        pendingUploads++;
        TransferListener listener = new TransferListener() {
            private boolean settled;

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (settled) {
                    return;
                }
                if (state == TransferState.COMPLETED) {
                    uploadedChunks[stream]++;
                    uploadedBytes += file.length();
                } else if (state != TransferState.FAILED && state != TransferState.CANCELED) {
                    return;
                }
                settled = true;
                pendingUploads--;
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
            }
        };
        try {
            liveData.getTransferUtility().upload(liveData.getBucketName(), key, file).setTransferListener(listener);
        } catch (RuntimeException e) {
            pendingUploads--;
        }
    }

    private void finishLive(float totalSeconds) {
        int bandwidthKbps = totalSeconds > 0 ? (int) (uploadedBytes * 8 / 1000 / totalSeconds) : 0;
        MetaData metaData = new MetaData(totalSeconds, orientationCode(orientation), LIVE_CHUNK_MS / 1000f, bandwidthKbps);
        for (int i = 0; i < HEIGHTS.length; i++) {
            metaData.setInfoResolution(i, WIDTHS[i], HEIGHTS[i], uploadedChunks[i]);
        }
        observer.onCompleteLiveUpload();
        observer.onMetadataCreated(metaData);
        observer.onReadyRecord();
    }

    private void closeSegment(long now) {
        if (recording && !paused) {
            mediaMs += (now - segmentStart) * speedFactor(speed);
            segmentStart = now;
        }
    }

    /**
     * FAST is a 2x time-lapse, SLOW a 2x slow motion.
     */
    private static double speedFactor(RecordSpeed speed) {
        return speed == RecordSpeed.FAST ? 0.5 : speed == RecordSpeed.SLOW ? 2.0 : 1.0;
    }

    private void addSample() {
        if (!recording) {
            return;
        }
        double at = mediaMs;
        if (!paused) {
            at += (SystemClock.elapsedRealtime() - segmentStart) * speedFactor(speed);
        }
        samples.add(new double[]{at, exposure, zoomLevel});
    }

    private static int chunkCount(long durationMs) {
        return (int) Math.max(1, (durationMs + SCORE_CHUNK_MS - 1) / SCORE_CHUNK_MS);
    }

    private File resolve(String folder) {
        File file = new File(folder);
        File root = context.getExternalFilesDir(null);
        return file.isAbsolute() ? file : new File(root == null ? context.getFilesDir() : root, folder);
    }

    private static void writeText(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean hasFlash() {
        return lensFacing == LensFacing.BACK
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private DeviceOrientation orientationFromDisplay() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return DeviceOrientation.LANDSCAPE_LEFT;
            case Surface.ROTATION_180:
                return DeviceOrientation.PORTRAIT_UPSIDEDOWN;
            case Surface.ROTATION_270:
                return DeviceOrientation.LANDSCAPE_RIGHT;
            default:
                return DeviceOrientation.PORTRAIT;
        }
    }

    /**
     * Sensor degrees: 90 has the device's left side up (as display rotation 270), 270 its right
     * side up (as display rotation 90).
     */
    private static DeviceOrientation orientationFromDegrees(int degrees) {
        switch (((degrees + 45) / 90) % 4) {
            case 1:
                return DeviceOrientation.LANDSCAPE_RIGHT;
            case 2:
                return DeviceOrientation.PORTRAIT_UPSIDEDOWN;
            case 3:
                return DeviceOrientation.LANDSCAPE_LEFT;
            default:
                return DeviceOrientation.PORTRAIT;
        }
    }

    /**
     * The codes MetaData turns into names: 0 portrait, 1 landscape_left, 2 portrait_upside_down,
     * 3 landscape_right.
     */
    private static int orientationCode(DeviceOrientation orientation) {
        switch (orientation) {
            case LANDSCAPE_LEFT:
                return 1;
            case PORTRAIT_UPSIDEDOWN:
                return 2;
            case LANDSCAPE_RIGHT:
                return 3;
            default:
                return 0;
        }
    }

    private void attachSurface(SurfaceView view) {
        if (surfaceView != view) {
            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(surfaceCallback);
            }
            surfaceView = view;
            surfaceView.getHolder().addCallback(surfaceCallback);
        }
    }

    /**
     * The preview: a plain fill per lens (lighter with the torch on), with a red disc while
     * recording or streaming and an amber one while paused.
     */
    private void draw() {
        if (!previewing || surfaceView == null) {
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        Surface surface = holder.getSurface();
        if (surface == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int fill = lensFacing == LensFacing.FRONT ? COLOR_FRONT : torch ? COLOR_BACK_TORCH : COLOR_BACK;
            canvas.drawColor(fill);
            if (recording || live) {
                paint.setColor(paused ? COLOR_PAUSED : COLOR_RECORDING);
                float radius = Math.min(canvas.getWidth(), canvas.getHeight()) / 20f;
                canvas.drawCircle(radius * 2, radius * 2, radius, paint);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
