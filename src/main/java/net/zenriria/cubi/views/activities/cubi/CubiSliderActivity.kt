package net.zenriria.cubi.views.activities.cubi

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import net.zenriria.cubi.R
import net.zenriria.cubi.core.parent.activity.BaseActivity
import net.zenriria.cubi.utils.common.PlainConsumer

abstract class CubiSliderActivity : BaseActivity() {

    /**
     * Retrieves the navigation view
     * @return a navigation view
     */
    abstract fun navigationView(): NavigationView?

    /**
     * Retrieves the drawer layout
     * @return drawer layout
     */
    abstract fun drawerLayout(): DrawerLayout?

    /**
     * Retrieves the navigation container
     * @return navigation container
     */
    abstract fun navigationContainer(): FrameLayout?

    //region drawer
    private fun drawerGravity(): Int {
        // Falls back to 0 when there is no navigation view or its params are not DrawerLayout
        // params.
        return (navigationView()?.layoutParams as? DrawerLayout.LayoutParams)?.gravity ?: 0
    }

    /**
     * Back first closes an open drawer; the activity handles back only while the drawer is closed.
     */
    override fun onBackPressed() {
        if (isDrawerOpen()) {
            drawerLayout()?.closeDrawer(drawerGravity())
        } else {
            super.onBackPressed()
        }
    }

    override fun setupView() {
        drawerLayout()?.run {
            // Transparent scrim keeps the content undimmed; the shadow is always set for START,
            // whatever gravity setupDrawer applies.
            setScrimColor(color(android.R.color.transparent))
            setDrawerShadow(R.drawable.leftshadow, Gravity.START)
        }
    }

    /**
     * Open the navigation drawer if it is currently closed
     */
    fun openDrawer() {
        if (!isDrawerOpen()) {
            drawerLayout()?.openDrawer(drawerGravity())
        }
    }

    /**
     * Close the current the navigation drawer
     */
    fun closeDrawer() {
        // Default close is animated and leaves the drawer unlocked.
        closeDrawer(needLocked = false, animate = true)
    }

    /**
     * Close the current the navigation drawer
     */
    fun closeDrawer(needLocked: Boolean, animate: Boolean) {
        if (isDrawerOpen()) {
            drawerLayout()?.closeDrawer(drawerGravity(), animate)
        }
        // Locks even when the drawer was already closed.
        if (needLocked) {
            lockDrawer()
        }
    }

    /**
     * Locks the current drawer. Disables swipe action.
     */
    fun lockDrawer() {
        drawerLayout()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Unlocks the current drawer. Enables swipe action.
     */
    fun unlockDrawer() {
        drawerLayout()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Retrieves the open state of the drawer
     */
    fun isDrawerOpen(): Boolean {
        // A missing drawer layout counts as closed.
        return drawerLayout()?.isDrawerOpen(drawerGravity()) == true
    }

    /**
     * Closes at once without animation, locks it closed, and leaves a blank stub in the container;
     * setupDrawer unlocks it again.
     */
    open fun removeDrawer() {
        closeDrawer(true, false)
        navigationContainer()?.run {
            removeAllViews()
            addView(LayoutInflater.from(context).inflate(R.layout.stub_blank_view, this, false))
        }
    }

    /**
     * Setup the drawer view
     *
     * @param gravity Drawer gravity
     * @param stubViewRes Inflated layout for drawer
     * @param consumer Callback
     */
    open fun setupDrawer(
        gravity: Int,
        @LayoutRes stubViewRes: Int,
        consumer: PlainConsumer<View>?
    ) {
        // Create & Configure the custom Drawer view
        navigationView()?.run {
            (layoutParams as DrawerLayout.LayoutParams).gravity = gravity
        }
        navigationContainer()?.run {
            removeAllViews()
            // Hard cast: the container's layout params must be FrameLayout.LayoutParams, otherwise
            // this throws.
            val params = layoutParams as FrameLayout.LayoutParams
            params.gravity = gravity
            // With attachToRoot true, inflate returns the container itself, so the consumer
            // receives the container, not the stub's root.
            val view = LayoutInflater.from(context).inflate(stubViewRes, this, true)
            consumer?.accept(view)
        }
        // Undoes the lock applied by removeDrawer or closeDrawer(needLocked = true).
        unlockDrawer()
    }

    /**
     * Open/ Close the navigation drawer
     */
    open fun toggleDrawer() {
        if (isDrawerOpen()) closeDrawer() else openDrawer()
    }
    //endregion
}
