package net.zenriria.cubi.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

/**
 * FollowButton with a normal-weight label.
 */
class FollowNoBoldButton : FollowButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun labelStyle(): Int = Typeface.NORMAL
}
