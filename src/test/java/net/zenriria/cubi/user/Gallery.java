/*
 * Registers itself as the MediaStore content provider, so any query returns one row: the path of a
 * JPEG written to the app's files, with the bucket name Camera. withOnePicture writes that file
 * and registers the provider, and must run before the app reads the gallery, because query reads
 * the static picture it sets. jpeg builds the image bytes with the JDK and is also used on its own
 * to upload avatars. Inserts, deletes and updates change nothing.
 */
package net.zenriria.cubi.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The phone's photo library (MediaStore images) holding one picture, as the gallery picker reads it. */
final class Gallery extends ContentProvider {
    /**
     * Set by withOnePicture and read by query, so query needs withOnePicture to have run first.
     */
    private static File picture;

    /** Puts one JPEG picture in the library; returns its file. */
    static File withOnePicture() throws IOException {
        // nanoTime keeps the file name distinct between calls.
        picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM-" + System.nanoTime() + ".jpg");
        Files.write(picture.toPath(), jpeg());
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries reach this class.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return picture;
    }

    /** A small real JPEG (written by the JDK, as a camera would), whatever Robolectric's graphics mode. */
    static byte[] jpeg() throws IOException {
        // TYPE_INT_RGB has no alpha channel, which ImageIO's JPEG writer would not accept; the
        // whole 64x64 area is filled with one color.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0, 150, 136));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query, whatever its uri, projection, selection or order, gets this same single row
        // with just the path and bucket name columns.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        cursor.addRow(new Object[]{picture.getAbsolutePath(), "Camera"});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the JPEG type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
