/*
 * Plays the app tutorial video in a full-screen dialog and then moves on: when opened from
 * settings it just closes, otherwise it opens CubiActivity first. The launch flag travels in the
 * intent built by getIntent and is copied into package-level state in onCreate. setupView records
 * in shared preferences that the tutorial was shown, then shows the video fragment, whose end
 * callback finishes the activity.
 */
package net.zenriria.cubi.clean.features.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.clean.features.onboarding.fragment.FullScreenVideoFragment
import net.zenriria.cubi.clean.features.onboarding.fragment.VideoEventListener
import net.zenriria.cubi.core.parent.activity.BaseActivity
import net.zenriria.cubi.views.activities.cubi.CubiActivity

class VideoTutorialActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing intent or extra reads as false, which makes goToApp open CubiActivity.
        fromSettings = intent?.extras?.getBoolean(PARAM_FROM_SETTINGS) ?: false
        CubiApplication.getInstance().removeShortcutBadger()
        // Assigned before super.onCreate so the package-level fields are ready for anything the
        // base class runs during its onCreate.
        prefs = getSharedPreferences(PARAM_SHOW_TUTORIAL, Context.MODE_PRIVATE)
        super.onCreate(savedInstanceState)
    }

    override fun setupEvent() {}

    override fun initInjector() {}

    override fun setupView() {
        showTutorial()
    }

    private fun showTutorial() {
        // The tutorial is shown only once
        prefs.edit().putBoolean(PARAM_SHOW_TUTORIAL, false).apply()
        // The video host follows the backend URL setting, as the API endpoints do.
        val fragment = FullScreenVideoFragment.newInstance(
            System.getProperty("cubi.backend.url", "https://cdn.video.example") + "/public/mp4/app_tutorial.mp4")
        fragment.mEventListener = object : VideoEventListener {
            override fun onVideoEnd() {
                goToApp()
            }
        }
        fragment.show(supportFragmentManager, TAG)
    }

    private fun goToApp() {
        if (!fromSettings)
            startActivity(Intent(this, CubiActivity::class.java))
        finish()
    }

    override fun setLayout(): Int = R.layout.activity_video_tutorial

    companion object {
        const val TAG = "VideoTutorial"
        private const val PARAM_FROM_SETTINGS = "from_settings"
        private const val PARAM_SHOW_TUTORIAL = "SHOULD_SHOW_VIDEO_TUTORIAL"

        fun getIntent(context: Context, fromSettings: Boolean): Intent {
            val intent = Intent(context, VideoTutorialActivity::class.java)
            intent.putExtra(PARAM_FROM_SETTINGS, fromSettings)
            return intent
        }
    }
}
