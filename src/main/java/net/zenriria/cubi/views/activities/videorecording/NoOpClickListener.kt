/*
 * A single shared click listener whose clicks do nothing.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View?) {}
}
