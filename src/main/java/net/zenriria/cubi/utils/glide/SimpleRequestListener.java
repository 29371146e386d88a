package net.zenriria.cubi.utils.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Calls onCompleted once a load ends, whether it succeeded or failed, and lets Glide go on to set
 * the image or the error drawable.
 */
public abstract class SimpleRequestListener<T> implements RequestListener<T> {

    public abstract void onCompleted();

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        onCompleted();
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        onCompleted();
        return false;
    }
}
