package net.zenriria.cubi.ui

import android.content.Context
import android.util.AttributeSet

/**
 * The "· Follow" label of video rows and the live screen; everything comes from CubiFollowTextView.
 */
open class FollowTextView : CubiFollowTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
