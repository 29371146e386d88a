/*
 * Posted 2 s after the focus target is shown, this fades it to half opacity over 500 ms instead of
 * hiding it.
 */
package net.zenriria.cubi.views.activities.videorecording

import androidx.appcompat.widget.AppCompatImageView

import net.zenriria.cubi.R

class FocusShownRunnable(private val callback: BrightFocusCallback) : Runnable {
    override fun run() {
        callback.activity.apply {
            findViewById<AppCompatImageView>(R.id.focusTarget).animate().alpha(0.5f).setDuration(500).start()
        }
    }
}
