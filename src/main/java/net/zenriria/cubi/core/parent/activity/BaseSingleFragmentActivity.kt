/*
 * Hosts one fragment, built by subclasses from the launching intent's extras, in an overridable
 * layout and container, then hands further setup to initialize.
 */
package net.zenriria.cubi.core.parent.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import net.zenriria.cubi.R
import net.zenriria.cubi.base.HostFragment

abstract class BaseSingleFragmentActivity<F : HostFragment> : HostActivity() {

    open val layoutId: Int
        get() = R.layout.activity_base_container_simple

    open val containerId: Int
        get() = R.id.container

    abstract fun createFragment(extras: Bundle?): F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        // Light status bar icons need API 23; this assignment clears any other system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor: View = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Skipped on recreation, when the fragment manager restores the tagged fragment, so it
        // isn't added twice.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(containerId, createFragment(intent.extras), TAG_SINGLE_FRAGMENT)
                .commit()
        }

        initialize(savedInstanceState)
    }

    abstract fun initialize(savedInstanceState: Bundle?)

    companion object {
        const val TAG_SINGLE_FRAGMENT = "SINGLE_FRAGMENT"
    }

}
