/*
 * Lets the user add a friend by typing a user ID in a full-screen dialog. Once the view exists,
 * the dialog binds an AddFriendViewModel and observes two of its result streams, then wires the
 * text field and buttons. Tapping Add shows a loader and passes the user's own UUID, the typed
 * text and the stored country code to the view model. Each observer reports to callback, which the
 * caller sets to hear the outcome, and then dismisses the dialog.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.dialog_add_friend_with_user_id.view.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen

class AddFriendWithUserIDDialog : BaseDialogFullScreen() {

    private lateinit var viewModel: AddFriendViewModel
    var callback: AddFriendWithPhoneNumberDialog.OnAddFriendCallBack? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_friend_with_user_id, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel is lateinit and the Add click handler uses it, so it is bound before addEvent
        // wires the buttons.
        registerViewModel()
        addEvent()
    }

    private fun registerViewModel() {
        val application = activity!!.applicationContext as CubiApplication
        viewModel = ViewModelProviders.of(
            this,
            AddFriendViewModel.Factory(application)
        )[AddFriendViewModel::class.java]
        viewModel.postAddFriendByUserName().observe(this, {
            // A true result reports success and false reports failure. A null value throws a
            // NullPointerException before any callback runs or the dialog closes.
            if (null == it) throw NullPointerException()
            if (it) {
                callback?.onSuccess()
            } else {
                callback?.onFail()
            }
            dismiss()
        })

        // Any reply from this stream counts as a failure, whatever it carries. The dialog hides
        // the loader, shows the server's message of a failed request, reports the failure and
        // closes.
        viewModel.postReplyFromAPI().observe(this, {
            hideLoading()
            if (it?.isComplete == false) toast(it.messageError)
            callback?.onFail()
            dismiss()
        })
    }

    private fun addEvent() {
        view!!.etUserID.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Trimming drops every character up to and including the space, so "   " leaves
                // Add disabled while " ab " enables it.
                view!!.tvAdd.isEnabled = s.toString().trim { it <= ' ' }.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        view!!.tvCancel.setOnClickListener {
            dismiss()
        }

        view!!.tvAdd.setOnClickListener {
            showLoading()
            // The ID goes out untrimmed, so " ab " is sent with its spaces.
            viewModel.doAddFriendByUserName(
                (activity!!.applicationContext as CubiApplication).sharedPreference.userUUID,
                view!!.etUserID.text.toString(),
            CubiApplication.instance.sharedPreference.isoAlpha2
            )
        }
    }

    private fun showLoading() {
        view!!.layoutLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        view!!.layoutLoading.visibility = View.GONE
    }
}
