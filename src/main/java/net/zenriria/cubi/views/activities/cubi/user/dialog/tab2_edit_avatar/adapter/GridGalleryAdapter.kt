/*
 * Shows image files as a grid of thumbnails. Each view holder loads its file with Glide into the
 * cover view and shows a progress bar until the request reports completion. Taps on an item, and
 * calls to selectAt, go to the host through Callback with the entry and its position. The holders
 * read dataList when they bind or are clicked, so they always use the current list.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.utils.glide.SimpleRequestListener

class GridGalleryAdapter(BASE_CONTEXT: Context, glide: RequestManager, dataList: List<Gallery>, cb: Callback) : BaseRecyclerViewAdapter(BASE_CONTEXT, glide) {
    /**
     * A public var whose setter does nothing extra, so a caller that assigns a new list must
     * notify the adapter itself.
     */
    var dataList: List<Gallery> = dataList
    private val callback: Callback = cb

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolder(inflateLayout(viewGroup))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Does nothing on an empty list. Otherwise position must be within 0 until dataList.size, or
     * indexing throws.
     */
    fun selectAt(position: Int) {
        if(!dataList.isNullOrEmpty()) callback.onItemClick(dataList[position], position)
    }

    override fun setLayoutId(): Int = R.layout.item_gallery

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The casts run when the holder is created, so item_gallery must contain these ids with
         * these view types.
         */
        private val mCover: ImageView = bind(R.id.imgCover) as ImageView
        internal var mProgressBar: ContentLoadingProgressBar = bind(R.id.progressBar) as ContentLoadingProgressBar

        init {
            // The listener is registered once per holder and reads dataList at click time, so it
            // reports the entry at the clicked position in the current list.
            setItemClickListener(object : ItemClickListener {
                override fun onClick(view: View, position: Int, isLongClick: Boolean) {
                    callback.onItemClick(dataList[position], position)
                }
            })
        }

        override fun onBind(position: Int) {
            super.onBind(position)
            showThumbOfVideo(dataList[position].imgFile)
        }

        override fun clear() {
        }

        private fun showThumbOfVideo(uri: File) {
            // The bar is shown again on every bind, because a recycled holder may still show the
            // previous item's state.
            mProgressBar.show()
            glide.load(uri)
                .placeholder(R.drawable.cover)
                .error(R.drawable.cover_square_failed_small)
                .centerInside()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(object : SimpleRequestListener<Drawable>() {
                    override fun onCompleted() {
                        mProgressBar.hide()
                    }
                })
                .into(mCover)
        }
    }

    /**
     * Implemented by the host to receive the entry that was chosen and its adapter position.
     */
    interface Callback {
        fun onItemClick(imgFile: Gallery, position: Int)
    }

    /**
     * A data class, so two entries are equal when their File objects are equal.
     */
    data class Gallery(val imgFile: File)
}
