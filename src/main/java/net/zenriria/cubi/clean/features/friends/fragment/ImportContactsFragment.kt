/*
 * Shows a screen that imports the device's contacts as friends and reports the outcome to an
 * OnFinishImportContactsListener. A button tap first checks READ_CONTACTS: it may show a dialog
 * leading to the app's settings page, ask for the permission, or go straight to the fetch. The
 * fetch notifies the listener, swaps the layout to a progress view, subscribes to RxBus for an
 * EventGetListContact and runs FetchContacts. When that event arrives, the contacts go to the view
 * model, and a counter rises 5 percent every 300 ms until it reports success. Failed server
 * replies show a toast, and the RxBus subscription lasts until the view is destroyed.
 */
package net.zenriria.cubi.clean.features.friends.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlin.jvm.JvmStatic

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.clean.core.parent.ParentFragment
import net.zenriria.cubi.clean.features.friends.viewmodel.ImportContactsViewModel
import net.zenriria.cubi.utils.common.FetchContacts
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.videorecording.dialog.DialogOpenSetting

class ImportContactsFragment : ParentFragment() {

    companion object {
        @JvmStatic
        val TAG = "ImportContactsFragment"

        @JvmStatic
        fun newInstance(listener: OnFinishImportContactsListener): ImportContactsFragment {
            return ImportContactsFragment().apply {
                // The listener is held in a plain field, not in the arguments bundle, so it is set
                // only when the fragment is built through this method.
                importContactsListener = listener
            }
        }
    }

    private lateinit var viewModel: ImportContactsViewModel
    private var onGetContactDisposable: Disposable? = null
    private var alreadyShowExplainContactPermission: Boolean = false
    private lateinit var userUUID: String
    var importContactsListener: OnFinishImportContactsListener? = null
    /**
     * Progress shown in tvPercent, in steps of 5; when a tick finds it at 100, the import is
     * reported as successful.
     */
    var percent = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_import_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()

    }

    private fun setupView() {
        val cubiApplication = activity!!.applicationContext as CubiApplication
        viewModel = ViewModelProviders
            .of(this, ImportContactsViewModel.Factory(cubiApplication))
            .get(ImportContactsViewModel::class.java)

        view!!.findViewById<Button>(R.id.btnAddFriendFromContact).setOnClickListener { importContact() }
        // The server's answer to the import: a failure is shown with its message.
        viewModel.postReplyFromAPI().observe(viewLifecycleOwner, Observer {
            // A failed reply shows its own message, or the generic error string when that message
            // is empty.
            if (!it.isComplete) {
                Toast.makeText(context, if (it.messageError.isEmpty()) getString(R.string.error_global) else it.messageError,
                    Toast.LENGTH_SHORT).show()
            }
        })

        // Must be set before the RxBus event can arrive; setupView runs in onViewCreated, before
        // the button can be tapped.
        userUUID = (activity!!.applicationContext as CubiApplication).getSharedPreference().userUUID
    }

    /**
     * The subscription is dropped with the view, not on pause, so a contact list that arrives
     * while the screen is paused is still imported.
     */
    override fun onDestroyView() {
        unregisterRxBus()
        super.onDestroyView()
    }

    override fun onBackPressConsumed(): Boolean {
        // Back always ends the screen as a failure and tells the caller the press was handled.
        close(false)
        return true
    }

    private fun close(isSuccess: Boolean) {
        importContactsListener?.onFinishImport(isSuccess)
    }

    private fun importContact() {
        // Below API 23 the permission is granted at install time, so the fetch starts directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val permissionCheck = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_CONTACTS)

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                // When the system says a rationale is due, the user gets a dialog pointing to
                // settings instead of the request prompt.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.READ_CONTACTS)) {
                    //alert to open setting
                    showDialogExplainContactPermission()
                } else {
                    // The answer comes back through onRequestPermissionsResult, matched by the
                    // same code 1089.
                    requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 1089)
                    //open permission
                }

            } else {
                getContact()
            }
        } else {
            getContact()
        }
    }

    private fun getContact() {
        importContactsListener?.onStartImport()
        showAddingFromContact()
        // The subscription is made before the fetch starts, so an event posted by the fetch is not
        // missed.
        registerRxBus()
        FetchContacts(activity).execute()
    }

    private fun showDialogExplainContactPermission() {

        // Two strings are joined with ". " into one explanation for the dialog.
        val accessContactPermission = resources.getString(R.string.allow_access_contact_full) + ". " + resources.getString(R.string.it_does_not_send_anything_to_your_friends)

        val dialogOpenSetting = DialogOpenSetting(context!!, accessContactPermission, object : DialogOpenSetting.OnClick {
            override fun onCancel() {
            }

            override fun onAccept() {
                val intent = Intent()
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", context!!.packageName, null)
                intent.data = uri
                startActivityForResult(intent, 1089)
            }

        })

        dialogOpenSetting.setCancelable(true)
        dialogOpenSetting.show()

        alreadyShowExplainContactPermission = true

    }

    private fun registerRxBus() {
        // A second tap does not add a second subscriber, because an existing disposable is kept.
        if (onGetContactDisposable == null) {
            onGetContactDisposable = RxBus.listen(RxEvent.EventGetListContact::class.java)
                .subscribe(object : Consumer<RxEvent.EventGetListContact> {
                    override fun accept(event: RxEvent.EventGetListContact) {
                        for (item in event.contacts) {
                            Log.d("****Contact", item.name + "-" + item.phoneNumber)
                        }
                        // The contacts, user UUID and stored country code go to the view model,
                        // and its reply arrives through postReplyFromAPI. The progress then counts
                        // up on its own timer, whatever that reply says.
                        viewModel.doAddFriendFromContact(event.contacts, userUUID, CubiApplication.getInstance().getSharedPreference().isoAlpha2)
                        tickPercent()
                    }
                })
        }
    }

    private fun unregisterRxBus() {
        onGetContactDisposable?.apply {
            if (!onGetContactDisposable!!.isDisposed) {
                onGetContactDisposable?.dispose()
            }
            // Cleared so that a later registerRxBus can subscribe again.
            onGetContactDisposable = null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1089) {
            // If the request is cancelled, grantResults is empty and nothing happens; the button
            // stays visible.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact()
            }
        }
    }

    fun tickPercent() {
        if (percent < 100) {
            // Each step waits 300 ms, so going from 0 to 100 takes 20 steps, about 6 seconds,
            // before close(true) runs.
            Handler().postDelayed(
                {
                    percent += 5
                    // If the view or tvPercent is gone, the chain stops here without reporting a
                    // result.
                    if (view?.findViewById<TextView?>(R.id.tvPercent) != null) {
                        view!!.findViewById<TextView>(R.id.tvPercent)
                            .setText(getString(R.string.format_x_percent, "" + percent))
                        tickPercent()
                    }

                }, 300
            )
        } else {
            close(true)
        }

    }

    private fun showAddingFromContact() {
        // Hide all button
        view!!.findViewById<LinearLayout>(R.id.layoutAddFriend).visibility = View.GONE
        // Swaps the add-friend buttons for the progress layout.
        view!!.findViewById<RelativeLayout>(R.id.layoutAddingContact).visibility = View.VISIBLE
    }

    /**
     * The caller gets onStartImport when fetching begins, then onFinishImport with true after the
     * progress completes, or false on back press.
     */
    interface OnFinishImportContactsListener {
        fun onStartImport()
        fun onFinishImport(isSuccess: Boolean)
    }
}
