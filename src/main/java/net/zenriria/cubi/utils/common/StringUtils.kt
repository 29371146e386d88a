/*
 * Helpers that turn plain strings into styled or parsed results, with no shared state between
 * calls. Two overloads mark @ and # tags. The TextView overload appends clickable tags that
 * publish RxBus events. The EditText overload only colours tags in text the field already holds.
 * Other functions read a Retrofit HttpException's error body into BaseError and build a label with
 * a red asterisk marker.
 */
package net.zenriria.cubi.utils.common

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonParseException

import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.user.model.error.BaseError
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

import retrofit2.HttpException

object StringUtils {
    fun highlightTag(message: String, textView: TextView) {
        val listSpecialCharacter = charArrayOf('@', '#')
        // Newlines become " \n" so a line break ends a token, and the \n starts the next token.
        // Every token is appended after a space, so the output begins with a space and is added to
        // whatever the view already shows.
        message.replace("\n", " \n").split(" ").forEach {
            val indexSpecial = it.indexOfAny(listSpecialCharacter, 0)

            if (indexSpecial != -1) {
                // Everything from the first @ or # to the token's end becomes the tag. For
                // example, "hi@bob!" appends plain "hi" and then tag "@bob!". "#a@b" counts as a
                // hashtag because its first marker is #.
                val content = it.substring(indexSpecial, it.length)
                val prefix = content.substring(0, 1)

                val string = SpannableString(content)
                string.setSpan(object : ClickableSpan() {
                    override fun onClick(p0: View) {
                        if (prefix == "@") {
                            RxBus.publish(RxEvent.EventUserNameTagClick(content))
                        } else {
                            RxBus.publish(RxEvent.EventHasTagClick(content))
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = textView.context.resources.getColor(R.color.deep_sky_blue)
                    }
                }, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.append(" ")

                val currentText = it.substring(0, indexSpecial)
                textView.append(currentText)
                textView.append(string)
            } else {
                textView.append(" $it")
            }
        }
    }

    fun highlightTag(message: String, editText: EditText) {
        val listSpecialCharacter = charArrayOf('@', '#')
        var currentIndexSubText = 0

        // Replacing \n with one space keeps the length unchanged, so these offsets fit the
        // editable only if it holds message starting at index 0.
        message.replace("\n", " ").split(" ").forEach {
            val indexSpecial = it.indexOfAny(listSpecialCharacter, 0)

            if (indexSpecial != -1) {
                val content = it.substring(indexSpecial, it.length)
                editText.editableText.setSpan(
                    ForegroundColorSpan(editText.context.resources.getColor(R.color.blue)),
                    indexSpecial + currentIndexSubText,
                    indexSpecial + content.length + currentIndexSubText,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Adds the token plus its separating space: in "hi @bob" the second token starts at 3,
            // so its span covers 3 to 7.
            currentIndexSubText += it.length + 1
        }
    }

    /**
     * Parse throwable to BaseError object
     */
    fun parse2Object(throwable: Throwable): BaseError? {
        if (throwable is HttpException) {
            val body = (throwable as HttpException).response().errorBody()
            if (body != null) {
                return try {
                    // Only JSON errors give null here; an IOException while reading the body is
                    // not caught.
                    Gson().fromJson(body.string(), BaseError::class.java)
                } catch (e: JsonParseException) {
                    null
                }
            }
        }
        return null
    }

    fun formatTextWithDotRed(ctx: Context, @StringRes textRes: Int): Spannable {
        val asterisks = ctx.getString(R.string.asterisk_2)
        val text = "${ctx.getString(textRes)} $asterisks"
        val spannable = SpannableString(text)
        // indexOf finds the first match, so if the text resource already contains the asterisk
        // string, that earlier copy is coloured instead of the appended one.
        val posAsterisks = text.indexOf(asterisks)
        val posAsterisksEnd = if (posAsterisks != -1) posAsterisks + asterisks.length else 0
        if (posAsterisks != -1 && posAsterisks < posAsterisksEnd) {
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        ctx,
                        R.color.red
                    )
                ), posAsterisks, posAsterisksEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    fun encodePhoneNumber(phoneNumber: String): String {
        return phoneNumber
    }
}
