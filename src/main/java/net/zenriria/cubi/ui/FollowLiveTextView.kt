/*
 * Renders the follow label of FollowTextView as white text, optionally preceded by a white
 * middle_dot_spacing span. changeFollowLabel picks the following or follow string and joins the
 * two spans with the imported plus operator. isDotShown only sets the flag, so the change appears
 * on the next changeFollowLabel call.
 */
package net.zenriria.cubi.ui

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import net.zenriria.cubi.R
import net.zenriria.cubi.utils.extension.color
import net.zenriria.cubi.utils.extension.plus

class FollowLiveTextView: FollowTextView {
    private var addDotToText = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun changeFollowLabel(asFollowed: Boolean) {
        val label1Color = ContextCompat.getColor(context, R.color.white)

        val string =  context.getString(if (asFollowed) R.string.menu_following else R.string.action_follow)
        // The empty start keeps the result valid when the dot prefix is skipped.
        var span1 = SpannableString("")
        if(addDotToText) {
            span1 = span1 + color(ContextCompat.getColor(context, R.color.white), middle_dot_spacing)
        }
        val span2 = color(label1Color, string)
        text = span1 + span2
    }

    fun isDotShown(isShown: Boolean) {
        addDotToText = isShown
    }
}
