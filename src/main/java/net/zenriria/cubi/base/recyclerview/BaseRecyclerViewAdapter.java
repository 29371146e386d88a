/*
 * Base RecyclerView adapter that keeps the Context it was built with and a Glide RequestManager
 * for subclasses to use. inflateLayout inflates the layout id that the subclass returns from
 * setLayoutId and stores that view. bind then searches only that last inflated view, so it must
 * run after inflateLayout and before the next inflation.
 */
package net.zenriria.cubi.base.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import net.zenriria.cubi.utils.glide.GlideApp;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Holds only the most recent row view; each inflateLayout call overwrites it.
     */
    private View itemview;
    protected Context BASE_CONTEXT;
    protected RequestManager glide;

    public BaseRecyclerViewAdapter(Context context) {
        this(context, GlideApp.with(context));
    }

    public BaseRecyclerViewAdapter(Context context, RequestManager glide) {
        this.BASE_CONTEXT = context;
        this.glide = glide;
    }

    protected abstract int setLayoutId();

    protected View inflateLayout(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        itemview = LayoutInflater.from(parent.getContext()).inflate(setLayoutId(), parent, false);
        return itemview;
    }

    public <T extends View> T bind(int id) {
        return itemview.findViewById(id);
    }

    public int dimenOf(int id) {
        return BASE_CONTEXT.getResources().getDimensionPixelOffset(id);
    }

    public int colorOf(int id) {
        return ContextCompat.getColor(BASE_CONTEXT, id);
    }

    public View getItemview() {
        return itemview;
    }

}
