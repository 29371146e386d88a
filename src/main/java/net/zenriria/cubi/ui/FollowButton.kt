package net.zenriria.cubi.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity

import androidx.core.content.ContextCompat

import net.zenriria.cubi.R

/**
 * Follow toggle drawn as a button: "Follow" in white on blue, "Following" in dark text on white.
 */
open class FollowButton : CubiFollowTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Bold by default; FollowNoBoldButton uses the normal weight.
     */
    open fun labelStyle(): Int = Typeface.BOLD

    override fun changeFollowLabel(asFollowed: Boolean) {
        gravity = Gravity.CENTER
        setTypeface(typeface, labelStyle())
        text = context.getString(if (asFollowed) R.string.menu_following else R.string.action_follow)
        setTextColor(ContextCompat.getColor(context, if (asFollowed) R.color.text_color_primary else R.color.white))
        setBackgroundColor(ContextCompat.getColor(context, if (asFollowed) R.color.white else R.color.deep_sky_blue))
    }
}
