/*
 * View holder that registers itself as the click and long-click listener of its root view in the
 * constructor. onBind records the position it is given, then calls the subclass's clear. Taps go
 * to an optional ItemClickListener with that stored position and a flag that marks long presses.
 */
package net.zenriria.cubi.base.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private int mCurrentPosition;
    private ItemClickListener itemClickListener = null;

    public BaseViewHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected abstract void clear();

    public void onBind(int position) {
        // The reported position is the one last passed here, not the adapter's live position, so
        // it is refreshed only when the holder is bound again.
        mCurrentPosition = position;
        clear();

    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v, mCurrentPosition, false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v, mCurrentPosition, true);
        }
        // Returning false leaves the long press unconsumed, so Android still delivers the ordinary
        // click on release and the listener hears both.
        return false;
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public interface ItemClickListener {
        void onClick(View view, int position, boolean isLongClick);
    }
}
