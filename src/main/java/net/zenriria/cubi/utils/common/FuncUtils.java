/*
 * Stateless static helpers for the screens and background work: dp-to-pixel and km-to-mile
 * conversion, keyboard and clipboard access, GPS checks and reverse geocoding, the app's recording
 * folder, video duration, JSON and text file I/O, JPEG output, and recursive copy and delete. Some
 * file helpers throw IOException to the caller. Others turn failure into a result value such as
 * false, an empty string, 0 or the paths left behind. copyFileOrDirectory and deleteLocalFolder
 * walk a folder tree by recursion.
 */
package net.zenriria.cubi.utils.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.zenriria.cubi.CubiApplication;

/**
 * Small helpers shared by the screens and the background tasks.
 */
public class FuncUtils {

    /**
     * Miles in one kilometre, so 10 km gives 6.21371 miles.
     */
    private static final double MILES_PER_KM = 0.621371;

    public static int convertDpToPx(float dp, Context context) {
        // applyDimension scales dp by the display density, and rounding gives the nearest whole
        // pixel: 16 dp at density 2.75 is 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Does nothing for a null activity.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // Only the window token is used, so any view in the window will do; the decor view stands
        // in when nothing has focus.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for whatever has focus. Does nothing for a null activity.
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Puts the text on the clipboard. False when there is no context or no text.
     */
    public static boolean setClipboard(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever was on the clipboard; "link" is only the clip's label,
        // not its content.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        return true;
    }

    public static double kmToMile(double km) {
        return km * MILES_PER_KM;
    }

    public static double kmToMile(float km) {
        return km * MILES_PER_KM;
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The first address line for a position, or "" when there is none or the look-up fails.
     */
    public static String getReverseGeocode(Context context, double latitude, double longitude) {
        if (context == null) {
            return "";
        }
        try {
            // Only one result is asked for. Geocoder throws IOException on a network or other I/O
            // problem, and IllegalArgumentException for a latitude outside -90..90 or a longitude
            // outside -180..180; both end in the empty string.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The folder that holds one sub-folder per recording, created when missing.
     */
    public static String getApplicationPath() {
        CubiApplication app = CubiApplication.getInstance();
        // getExternalFilesDir gives null when shared storage is unavailable, and internal storage
        // is used instead.
        File root = app.getExternalFilesDir(null);
        if (root == null) {
            root = app.getFilesDir();
        }
        File dir = new File(root, "Cubi");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The video's duration in milliseconds, or 0 when it cannot be read.
     */
    public static long getFileDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value makes parseLong throw NumberFormatException, a RuntimeException,
            // so it also gives 0, as does a path setDataSource cannot open.
            return duration != null ? Long.parseLong(duration) : 0L;
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            // release declares IOException on newer platform levels; any failure here is dropped
            // so that it cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static <T> T readJsonFromFile(String path, Class<T> type) throws IOException {
        // Gson returns null for an empty file. Malformed JSON throws Gson's unchecked
        // JsonSyntaxException, not an IOException.
        try (Reader reader = new FileReader(path)) {
            return new Gson().fromJson(reader, type);
        }
    }

    public static void writeJson2File(Object object, String path) throws IOException {
        try (Writer writer = new FileWriter(path)) {
            new Gson().toJson(object, writer);
        }
    }

    public static List<String> readSimpleFile(String path) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            // readLine strips line terminators; an empty file gives an empty list.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    public static boolean convertBitmap2JpegFile(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 90 on the 0 to 100 scale; compress's own false, for a bitmap it could not
            // write, is returned as is.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a file, or a folder with everything in it. False when anything fails.
     */
    public static boolean copyFileOrDirectory(String source, String destination) {
        File src = new File(source);
        File dst = new File(destination);
        try {
            copy(src, dst);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A directory is recreated at dst and filled entry by entry through recursion; a file is
     * streamed in 8 KB chunks, replacing any file already at dst. The first failure stops the walk
     * and leaves what was copied so far.
     */
    private static void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists() && !dst.mkdirs()) {
                throw new IOException("Cannot create " + dst);
            }
            // list gives null on an I/O error; the folder then stays empty at dst rather than
            // failing.
            String[] children = src.list();
            if (children != null) {
                for (String child : children) {
                    copy(new File(src, child), new File(dst, child));
                }
            }
            return;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Deletes a folder and everything in it (or a single file).
     */
    public static void deleteLocalFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        // Children go first because File.delete removes only empty folders; for a plain file
        // listFiles gives null, so the file is deleted directly.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteLocalFolder(child);
            }
        }
        folder.delete();
    }

    /**
     * Deletes the files and returns the paths that are still there, to be tried again later.
     */
    public static List<String> deleteFiles(List<String> paths) {
        List<String> left = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // A path is kept only when the file exists and delete fails, so a file already gone
            // counts as deleted: for [a, b] where only b fails, the result is [b].
            if (file.exists() && !file.delete()) {
                left.add(path);
            }
        }
        return left;
    }
}
