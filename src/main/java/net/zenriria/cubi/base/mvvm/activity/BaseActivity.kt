/*
 * Sets up the layout and a view model for each screen, then calls the subclass hooks in a fixed
 * order during onCreate. While the activity is resumed, an RxBus subscription turns user-UUID
 * click events into a friend profile dialog. startSmsUserConsent starts SMS user consent and
 * registers a receiver. A successful broadcast opens the consent screen, and onActivityResult
 * pulls a six-digit code from the SMS and posts it on EventBus. onStop unregisters the receiver
 * and clears its flag.
 */
package net.zenriria.cubi.base.mvvm.activity

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import io.reactivex.disposables.Disposable

import java.util.regex.Pattern

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.core.parent.activity.HostActivity
import net.zenriria.cubi.ui.CubiSheetDialog
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile.FriendProfileDialogFragment

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity<T : BaseViewModel> : HostActivity() {

    private lateinit var baseApplication: CubiApplication
    protected lateinit var viewModel: T
    /**
     * Taken from the simple name of the subclass's view model class, and computed on first use
     * only.
     */
    val TAG: String by lazy { getViewModelClass().simpleName }
    private var disposableFriendProfile: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setupViewModel, because the factory there receives baseApplication;
        // the cast requires the application class to be CubiApplication.
        baseApplication = applicationContext as CubiApplication
        setContentView(getLayoutResource())
        // setupViewModel also calls observeViewModel, so the view model is ready and observed
        // before setupView and setupEvent run.
        setupViewModel()
        setupView()
        setupEvent()
    }

    override fun onResume() {
        super.onResume()
        baseApplication.setCurrentActivity(this)
        // The subscription exists only between onResume and onPause, so only the foreground
        // activity opens profile dialogs.
        registerRxBus()
    }

    override fun onPause() {
        super.onPause()
        unregisterRxBus()
    }

    override fun onStop() {
        super.onStop()
        // The flag ensures unregistering happens only after a registration, and an
        // IllegalArgumentException from the framework is still caught and logged.
        if (isSMSRegistered) {
            try {
                unregisterReceiver(onSmsRetriever)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            isSMSRegistered = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearReference()
    }

    private fun clearReference() {

    }

    protected abstract fun getLayoutResource(): Int
    protected abstract fun getViewModelClass(): Class<T>
    protected abstract fun setupView()
    protected abstract fun setupEvent()
    protected abstract fun observeViewModel()

    private var isSMSRegistered = false

    /**
     * Only SMS_RETRIEVED_ACTION broadcasts with a SUCCESS status do anything, and every other
     * status code is ignored.
     */
    private var onSmsRetriever = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras!!
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
                val statusCode = status.statusCode
                when (statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // Get consent intent
                        val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        try {
                            // Start activity to show consent dialog to user
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }

    override fun startSmsUserConsent() {
        // A null sender means messages from any sender are accepted.
        SmsRetriever.getClient(this)
            .startSmsUserConsent(null)
            .addOnSuccessListener { Log.d("mvvm.BaseActivity", "LISTENING_SUCCESS") }
            .addOnFailureListener { Log.d("mvvm.BaseActivity", "LISTENING_FAILURE") }
        // Any earlier registration is removed first, so repeated calls never leave the receiver
        // registered twice.
        if (isSMSRegistered) {
            unregisterReceiver(onSmsRetriever)
        }
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // SEND_PERMISSION limits delivery to broadcasters that hold that permission.
        registerReceiver(onSmsRetriever, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        isSMSRegistered = true
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            BaseViewModel.Factory(baseApplication, getViewModelClass())
        )
            .get(getViewModelClass())
        observeViewModel()
    }

    // Receiver
    private fun registerRxBus() {
        // The null check keeps at most one subscription, and unregisterRxBus clears the field so
        // the next onResume subscribes again.
        if (disposableFriendProfile == null) {
            disposableFriendProfile = RxBus.listen(RxEvent.EventUserUUIDClick::class.java)
                .subscribe {
                    // Show dialog Profile
                    val (userUUID) = it
                    showDialogFriendProfile(userUUID)
                }
        }
    }

    private fun unregisterRxBus() {
        if (!disposableFriendProfile!!.isDisposed) {
            // Disposing and nulling the field lets registerRxBus create a fresh subscription on
            // the next resume.
            disposableFriendProfile?.dispose()
            disposableFriendProfile = null
        }
    }

    // Dialog
    private fun showDialogFriendProfile(userUUID: String?) {
        // A null UUID is ignored, and each event creates a new dialog fragment.
        userUUID?.let {
            val fragment = FriendProfileDialogFragment()
            fragment.userUUID = it
            fragment.show(supportFragmentManager, fragment.tag)
        }
    }

    /**
     * Builds a two-item sheet (copy a link, report) and passes the chosen item's menu id to
     * callBack, which may be null.
     */
    protected fun showDialogSheet(isSubtitleShown: Boolean = false, callBack: PlainConsumer<Int>?) {
        val listSheet = arrayListOf<CubiSheetDialog.MenuSheet>()

        listSheet.add(
            CubiSheetDialog.MenuSheet(
                R.id.video_option_copy,
                getString(R.string.copy_a_link),
                true,
                false
            )
        )
        listSheet.add(
            CubiSheetDialog.MenuSheet(
                R.id.video_option_report,
                getString(R.string.report),
                true,
                true
            )
        )

        val title = getString(R.string.video_options_title)
        val sheetDialog = CubiSheetDialog.newInstance(isSubtitleShown, title, listSheet)

        // The second listener argument is destructured, and its first component is the menu id.
        sheetDialog.setSheetListener { item, (idMenu) ->
            callBack?.accept(idMenu)
            item.dismiss()
        }

        sheetDialog.show(supportFragmentManager, "CubiSheetDialog")
    }

    // SMS Auto Fill
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the consent screen are handled, and a declined or empty result posts
        // nothing.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)

                val pattern = Pattern.compile(VERIFICATION_CODE_REGEX)
                val matcher = pattern.matcher(message ?: "")
                // find returns the first run of six digits: "Code 123456 expires" gives "123456",
                // and "1234567" also gives "123456". A null message becomes "" and matches
                // nothing.
                if (matcher.find()) {
                    val code = matcher.group()
                    // The code is posted on EventBus, not RxBus, so receivers must be registered
                    // with EventBus.
                    EventBus.getDefault().post(RxEvent.ValidationCode(code))
                }
            }
        }
    }

    companion object {
        private const val SMS_CONSENT_REQUEST = 2124
        private const val VERIFICATION_CODE_REGEX = "\\d{6}"
    }
}
