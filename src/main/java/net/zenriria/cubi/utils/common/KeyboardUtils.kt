/*
 * Shows or hides the soft keyboard through InputMethodManager; each one-argument overload passes
 * the view's own context on to the two-argument form.
 */
package net.zenriria.cubi.utils.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    @JvmStatic
    fun hideKeyBoard(input: View) {
        hideKeyBoard(input.context, input)
    }

    @JvmStatic
    fun hideKeyBoard(context: Context, input: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The request is tied to the view's window token, which is non-null only while the view is
        // attached to a window.
        inputMethodManager.hideSoftInputFromWindow(input.windowToken, 0)
    }

    @JvmStatic
    fun showKeyBoard(input: EditText) {
        showKeyBoard(input.context, input)
    }

    @JvmStatic
    fun showKeyBoard(context: Context, input: EditText) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

}
