/*
 * Shows a non-cancelable onboarding dialog whose image, title and body are picked by a type passed
 * as an enum name in the arguments. The view model is given that type and the user preferences.
 * The start button or the back key asks it to record the onboarding through setShowOnBoarding.
 * When it emits on dismissDialog, the fragment posts an EventBus event and dismisses itself.
 */
package net.zenriria.cubi.clean.features.onboarding.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import net.zenriria.cubi.R
import net.zenriria.cubi.clean.features.onboarding.viewmodel.OnBoardingViewModel
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.utils.rxbus.RxEvent

import org.greenrobot.eventbus.EventBus

class OnboardingFragment : DialogFragment() {

    private lateinit var mViewModel: OnBoardingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelling off, a touch outside or the back key cannot close the dialog; closing
        // goes through dismissDialog.
        isCancelable = false
        setStyle(STYLE_NO_TITLE, R.style.Theme_UserDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_onboarding, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(OnBoardingViewModel::class.java)

        // A missing argument gives an empty type, which no branch of configDialog matches, so the
        // layout's defaults stay.
        val type = arguments?.getString(TYPE) ?: ""
        configDialog(type)

        activity?.apply {
            // Runs only while attached to an activity; otherwise the view model is left without a
            // type or preferences.
            mViewModel.init(type, UserPreferences.getInstance(applicationContext))
        }

        // Observed with the fragment as lifecycle owner, so emissions stop reaching it after it is
        // destroyed.
        mViewModel.dismissDialog.observe(this, Observer {
            // Subscribers are told through EventBus before the dialog is dismissed.
            EventBus.getDefault().post(RxEvent.EventDismissOnBoardingDialog())
            dialog?.dismiss()
        })

        // Back key behaves like the start button
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener if(keyCode == KeyEvent.KEYCODE_BACK){
                // Both key actions are consumed but only ACTION_UP acts, so one press calls
                // setShowOnBoarding once.
                if (event.action == KeyEvent.ACTION_UP) mViewModel.setShowOnBoarding()
                true
            } else
                false
        })

        requireView().findViewById<Button>(R.id.onboarding_start).setOnClickListener {
            mViewModel.setShowOnBoarding()
        }

    }

    /**
     * Matches the enum name against three known types; any other value leaves the views as
     * inflated from the layout. Must run after onCreateView since it uses requireView.
     */
    private fun configDialog(type: String) {
        when (type) {
            OnboardingType.FROM_MAP.name -> {
                requireView().findViewById<ImageView>(R.id.onboarding_image).setImageResource(R.drawable.onboarding_home)
                requireView().findViewById<TextView>(R.id.onboarding_title).text = getText(R.string.onboarding_title_home)
                requireView().findViewById<TextView>(R.id.onboarding_body).text = getText(R.string.onboarding_body_home)
            }
            OnboardingType.FROM_RECORD.name -> {
                requireView().findViewById<ImageView>(R.id.onboarding_image).setImageResource(R.drawable.onboarding_record)
                requireView().findViewById<TextView>(R.id.onboarding_title).text = getText(R.string.onboarding_title_record)
                requireView().findViewById<TextView>(R.id.onboarding_body).text = getText(R.string.onboarding_body_record)
            }
            OnboardingType.FROM_PROFILE.name -> {
                requireView().findViewById<ImageView>(R.id.onboarding_image).setImageResource(R.drawable.onboarding_profile)
                requireView().findViewById<TextView>(R.id.onboarding_title).text = getText(R.string.onboarding_title_profile)
                requireView().findViewById<TextView>(R.id.onboarding_body).text = getText(R.string.onboarding_body_profile)
            }
        }
    }

    companion object {
        private const val TYPE = "type"

        /**
         * The type is stored by name, and configDialog compares against the same names.
         */
        fun newInstance(type: OnboardingType): OnboardingFragment {
            val args= Bundle()
            val fragment = OnboardingFragment()
            args.putString(TYPE, type.name)
            fragment.arguments = args
            return fragment
        }
    }
}
