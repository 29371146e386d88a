/*
 * Shows a list of event songs, each row with a title, a play/pause button, elapsed and total time,
 * and a select button. The adapter keeps its own list, which addNewSource fills. Each song's
 * isPlaying and currentSecond decide how its row is drawn. Row taps change the isPlaying flags and
 * report to the OnMusicSelectedListener, and endSong resets a finished song. The holder's
 * updateProcess lets the caller refresh a visible row's elapsed time without rebinding it.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import kotlin.math.roundToInt
import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventSongResponse

class SelectMusicAdapter(val context: Context) :
    RecyclerView.Adapter<SelectMusicAdapter.ViewHolder>() {

    /**
     * addNewSource replaces this list as a whole, and the positions given to endSong and to the
     * listener index into it.
     */
    private val data = arrayListOf<GetListEventSongResponse.EventSong>()
    var onMusicSelectedList: OnMusicSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_select_music, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = data[position]
        holder.tvTitle.text = music.name
        if (music.isPlaying) {
            holder.ibtnPlay.setImageResource(R.drawable.ic_music_pause)
            holder.imgIsPlaying.visibility = View.VISIBLE
        } else {
            holder.ibtnPlay.setImageResource(R.drawable.ic_music_play)
            holder.imgIsPlaying.visibility = View.GONE
        }

        // Elapsed seconds are split into minutes and seconds, each padded to two digits, so 125
        // gives "02" and "05".
        val minutes = (music.currentSecond / 60)
        val seconds = (music.currentSecond % 60)
        holder.tvCurrentTime.text = holder.view.context.getString(
            R.string.format_x_minutes_x_second,
            String.format("%02d", minutes),
            String.format("%02d", seconds)
        )

        // duration is forced non-null. It is truncated for the label but rounded for
        // totalDuration, so 59.6 shows 00:59 while totalDuration is 60.
        val duration_minutes = (music.duration!!.toInt() / 60)
        val duration_seconds = (music.duration!!.toInt() % 60)
        holder.tvDuration.text = context.getString(
            R.string.format_x_minutes_x_second,
            String.format("%02d", duration_minutes),
            String.format("%02d", duration_seconds)
        )
        holder.totalDuration = music.duration!!.roundToInt()

        // Playing a stopped song first clears every song's flag, so at most one is marked playing.
        // It then calls onPlayClick while this song's flag is still false, and only then marks the
        // song. Pausing clears the flag before onPauseClick.
        holder.ibtnPlay.setOnClickListener {

            if (!music.isPlaying) {
                for (item in data) item.isPlaying = false
                onMusicSelectedList?.onPlayClick(position, music)
                data[position].isPlaying = true

            } else {
                data[position].isPlaying = false
                onMusicSelectedList?.onPauseClick(position, music)
            }
        }

        holder.imgCheck.setOnClickListener {
            onMusicSelectedList?.onMusicSelected(music)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ibtnPlay: ImageButton = view.findViewById(R.id.ibtnPlay)
        val tvTitle: TextView = view.findViewById(R.id.tvTite)
        val tvCurrentTime: TextView = view.findViewById(R.id.tvCurrentTime)
        val tvDuration: TextView = view.findViewById(R.id.tvDuration)
        val imgIsPlaying: LottieAnimationView = view.findViewById(R.id.imgIsPlaying)
        val imgCheck: ImageButton = view.findViewById(R.id.imgCheck)
        var totalDuration = 0
        /**
         * The elapsed-time label is rewritten only when newValue differs from totalDuration, so a
         * value equal to the rounded duration leaves the previous text in place.
         */
        fun updateProcess(newValue: Int) {
            if (newValue != totalDuration) {

                val minutes = (newValue / 60)
                val seconds = (newValue % 60)
                tvCurrentTime.text = view.context.getString(
                    R.string.format_x_minutes_x_second,
                    String.format("%02d", minutes),
                    String.format("%02d", seconds)
                )
            }
        }
    }

    fun addNewSource(listMusic: ArrayList<GetListEventSongResponse.EventSong>) {
        data.clear()
        data.addAll(listMusic)
        notifyDataSetChanged()
    }

    /**
     * Marks the song stopped and rewinds it to zero, then rebinds all rows so its play icon and
     * elapsed time reset.
     */
    fun endSong(position: Int) {
        data[position].isPlaying = false
        data[position].currentSecond = 0
        notifyDataSetChanged()
    }

    interface OnMusicSelectedListener {
        fun onMusicSelected(music: GetListEventSongResponse.EventSong)
        fun onPlayClick(position: Int, music: GetListEventSongResponse.EventSong)
        fun onPauseClick(position: Int, music: GetListEventSongResponse.EventSong)
    }
}
