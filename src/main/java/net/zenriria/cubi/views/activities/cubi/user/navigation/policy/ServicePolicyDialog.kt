/*
 * Full-screen dialog that loads a fixed remote HTML policy page into a WebView and closes when its
 * back button is tapped.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen

class ServicePolicyDialog : BaseDialogFullScreen() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_service_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is usable here because onCreateView has already returned the inflated dialog
        // layout.
        val webView = requireView().findViewById<WebView>(R.id.webViewContent)
        val webSettings = webView.settings
        webSettings.loadsImagesAutomatically = true
        // Scrollbars are drawn over the page content inside the padding, so they take no layout
        // width.
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.loadUrl("https://cdn.policy-host.example/public/html/TermsofService_PrivacyPolicy.html")
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            // Only dismisses the dialog; the screen underneath is left as it was.
            dismiss()
        }
    }
}
