/*
 * An adapter lists VideoInfo rows, each with a Glide-loaded thumbnail, a location title, a
 * distance with its unit, a creation time and a duration. One row at a time is marked as selected
 * by dimming its cover to 0.4 alpha. Data comes in only through updateDataSet, which appends and
 * redraws every row. A click stores the row's position in lastItemClick, calls setLayoutSelected
 * to swap the dimmed cover, then passes the item to the callback. The first bind of position 0,
 * while nothing is selected, reports that item through loadFirstItem and selects it.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.share.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.data.networking.user.model.configurations.DistanceUnitType
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.utils.glide.S3ImageThumb
import net.zenriria.cubi.utils.glide.SimpleRequestListener

class ShareAllVideosAdapter(private val mContext: Context, glide: RequestManager, val callback: Callback)
    : BaseRecyclerViewAdapter(mContext, glide) {

    /**
     * Set only in onAttachedToRecyclerView; setLayoutSelected reads it, so calling that before the
     * adapter is attached throws an uninitialized-property exception.
     */
    private lateinit var mRecyclerView: RecyclerView
    val dataList = ArrayList<VideoInfo>()

    // use when click to select an item in list
    @Volatile private var previousItem = -1
    /**
     * Holds -1 while no row is selected; onBind compares each position against it, so rows that
     * scroll back into view keep the right alpha.
     */
    var lastItemClick = -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        Log.e("ItemClickListener", "onAttachedToRecyclerView ")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Log.e("ItemClickListener", "onDetachedFromRecyclerView ")
    }

    override fun setLayoutId(): Int = R.layout.item_share_all_videos

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflateLayout(viewGroup)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        baseViewHolder.onBind(position)
        baseViewHolder.setIsRecyclable(true)
    }

    /**
     * findViewHolderForLayoutPosition returns null for rows that are not laid out, and the ?.
     * calls then skip them; onBind gives those rows their alpha later. For example, with
     * previousItem 2 and a click on row 5, row 2 returns to 1.0, row 5 drops to 0.4 and
     * previousItem becomes 5.
     */
    fun setLayoutSelected() {
        if (previousItem > -1) {
            (mRecyclerView.findViewHolderForLayoutPosition(previousItem) as ViewHolder?)?.mCover?.alpha = 1.0f
        }
        if (lastItemClick > -1) {
            (mRecyclerView.findViewHolderForLayoutPosition(lastItemClick) as ViewHolder?)?.mCover?.alpha = 0.4f
            previousItem = lastItemClick
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Adds to the end and never replaces or removes, so passing the same items twice lists them
     * twice. Stored selection positions stay pointed at the same items because nothing is inserted
     * before them.
     */
    fun updateDataSet(newDataList: List<VideoInfo>) {
        this.dataList.addAll(newDataList)
        notifyDataSetChanged()
    }

    interface Callback {
        fun loadFirstItem(item: VideoInfo)
        fun onItemClick(item: VideoInfo)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        lateinit var mCover: ImageView
        private val txtTime: TextView
        private val txtTitle: TextView
        private val txtDistance: TextView
        private val txtDuration: TextView
        private val videoView: FrameLayout
        val mProgressBar: ContentLoadingProgressBar
        val mInfoLayout: ConstraintLayout

        /**
         * Kept per holder, so a holder made later can still report position 0 if no row has been
         * selected by then.
         */
        private var isFirstLoad: Boolean = true

        override fun clear() {
        }

        init {
            mCover = bind(R.id.imgCover) as ImageView
            txtTime = bind(R.id.txtTime) as TextView
            txtTitle = bind(io.n3n.cubicam.R.id.txtTitle) as TextView
            txtDistance = bind(R.id.txtDistance) as TextView
            txtDuration = bind(R.id.txtDuration) as TextView
            videoView = bind(io.n3n.cubicam.R.id.video_layout) as FrameLayout
            mProgressBar = bind(io.n3n.cubicam.R.id.progressBar) as ContentLoadingProgressBar
            mInfoLayout = bind(R.id.layout_item_share_all) as ConstraintLayout
            isFirstLoad = true

            setItemClickListener(object : BaseViewHolder.ItemClickListener {
                override fun onClick(view: View, position: Int, flag: Boolean) {
                    val info = dataList[position]
                    lastItemClick = position
                    setLayoutSelected()
                    Log.e("ItemClickListener", "position = $lastItemClick and URL = ${info.url}")

                    callback.onItemClick(info)
                }
            })
        }

        override fun onBind(position: Int) {
            super.onBind(position)

            val info = dataList[position]
            showThumbOfVideo(info)

            txtTitle.text = if (info.videoLocation.isNullOrEmpty()) {
                BASE_CONTEXT.getString(R.string.title_no_location)
            } else {
                info.videoLocation
            }

            // The unit is "mi" only when configurations exist and their distance unit is
            // UNIT_MILE; a missing configuration or any other unit gives "km".
            val keyDistance = if (UserPreferences.getInstance(context).getUserConfigurations() != null) {
                if (UserPreferences.getInstance(context).getUserConfigurations()?.getDistanceUnit() == DistanceUnitType.UNIT_MILE) {
                    "mi"
                } else {
                    "km"
                }
            } else {
                "km"
            }

            // A null, zero or negative distance is shown as "0" plus the unit. A distance of 12
            // with miles configured shows "12mi".
            if (info.videoDistance != null && info.videoDistance > 0) {
                txtDistance.text = "${info.videoDistance}${keyDistance}"
            } else {
                txtDistance.text = "0${keyDistance}"
            }
            txtTime.text = info.createAtSystem
            txtDuration.text = info.duration

            // Set on every bind because holders are reused, so a holder that last showed the
            // selected row would otherwise stay dimmed.
            mCover.alpha = if (position == lastItemClick) 0.4f else 1.0f

            // The flag lives on each holder, not the adapter, so only the first bind of position 0
            // by a given holder reports it and marks it selected. Once any row is selected, later
            // binds of position 0 do not report it again.
            if (position == 0 && isFirstLoad && lastItemClick == -1) {
                callback.loadFirstItem(info)
                isFirstLoad = false
                lastItemClick = 0
                previousItem = 0

                mCover.alpha = 0.4f
            }

        }

        /*
        load the video thumbnail, if cannot load, show failed cover
         */
        private fun showThumbOfVideo(videoInfo: VideoInfo) {
            // The progress bar is shown before each load and hidden in the listener's onCompleted.
            // thumbnail(0.25f) shows a quarter-size load first, and on failure the
            // cover_failed_my_video drawable is shown.
            mProgressBar.show()
            glide.load(S3ImageThumb(videoInfo))
                    .thumbnail(0.25f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .error(R.drawable.cover_failed_my_video)
                    .listener(object : SimpleRequestListener<Drawable>() {
                        override fun onCompleted() {
                            mProgressBar.hide()
                        }
                    })
                    .into(mCover)
        }
    }
}
