/*
 * Opens the create-event dialog when its view is clicked, attaching a CreateEventCallback that
 * holds this listener so the callback can reach the activity; the dialog is tagged with its
 * class's simple name.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.view.View
import net.zenriria.cubi.views.activities.videorecording.dialog.CreateEventDialogFragment

internal class CreateEventClickListener(val activity: VideoRecordingActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val dialogFragment = CreateEventDialogFragment()
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()

        dialogFragment.setCallback(CreateEventCallback(this@CreateEventClickListener))
        dialogFragment.show(fragmentTransaction, CreateEventDialogFragment::class.java.simpleName)
    }
}
