package net.zenriria.cubi.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import net.zenriria.cubi.CubiApplication;

/**
 * Teaches Glide the app's own models: video thumbnails (S3ImageThumb) and map markers
 * (MapVideoHold) are fetched from their URL with the CloudFront cookies attached.
 */
public class CubiGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        CubiApplication application = (CubiApplication) context.getApplicationContext();
        registry.prepend(S3ImageThumb.class, InputStream.class, new MapVideoModelLoaderFactory<S3ImageThumb>(application));
        registry.prepend(MapVideoHold.class, InputStream.class, new MapVideoModelLoaderFactory<MapVideoHold>(application));
    }
}
