/*
 * Turns continuous AppBarLayout offset updates into three coarse states and reports each state
 * only on transition.
 */
package net.zenriria.cubi.clean.core.util

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * AppBarStateChangeListener.kt
 * Catches AppBar collapsed, idle, expanded
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

  enum class State {
    EXPANDED,
    COLLAPSED,
    IDLE
  }

  /**
   * Starts as IDLE, so a first offset in the middle range produces no callback.
   */
  var currentState : State = State.IDLE

  /**
   * An offset of 0 means expanded. A magnitude that reaches totalScrollRange means collapsed; for
   * example, offset -200 with a range of 200 gives COLLAPSED. Anything in between is IDLE.
   * Repeated offsets in the same band stay silent.
   */
  override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
    currentState = if (verticalOffset == 0) {
      if (currentState != State.EXPANDED) {
        onStateChanged(appBarLayout, State.EXPANDED)
      }
      State.EXPANDED
    } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
      if (currentState != State.COLLAPSED) {
        onStateChanged(appBarLayout, State.COLLAPSED)
      }
      State.COLLAPSED
    } else {
      if (currentState != State.IDLE) {
        onStateChanged(appBarLayout, State.IDLE)
      }
      State.IDLE
    }
  }
  abstract fun onStateChanged(appBarLayout: AppBarLayout, state : State)
}
