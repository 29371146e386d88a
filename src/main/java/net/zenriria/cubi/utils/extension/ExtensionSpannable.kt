package net.zenriria.cubi.utils.extension

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

/**
 * The text drawn in one colour.
 */
fun color(color: Int, text: CharSequence): SpannableString {
    val spannable = SpannableString(text)
    spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * Joins two texts and keeps the spans of both.
 */
operator fun SpannableString.plus(other: CharSequence): SpannableString =
    SpannableString(TextUtils.concat(this, other))
