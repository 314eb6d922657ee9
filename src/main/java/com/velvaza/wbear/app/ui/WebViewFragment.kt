/*
 * Shows the argument URL in a WebView with JavaScript enabled, along with a load progress bar, a
 * title taken from the arguments, and a menu action that opens the URL externally.
 */
package com.velvaza.wbear.app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.SupportFragment
import com.velvaza.wbear.app.extensions.toVisibility
import kotlinx.android.synthetic.main.fragment_webview.*

class WebViewFragment : SupportFragment() {

    private val url: String by lazy {
        // This key must match the one the factory in WebView.kt writes. It is read lazily, after
        // the arguments are set.
        requireArguments().getString("ARG_URL", "")
    }

    override fun layoutResId() = R.layout.fragment_webview

    override fun shouldAppBarsMoveOnScroll(): Boolean = false

    override fun menuResId(): Int? = R.menu.web_view

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = this.arguments ?: return
        val title = args.getCharSequence("ARG_TITLE")
        appBarTitle = title

        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar is visible while loading and hidden at 100. For example, progress 40
                // shows the bar at 40.
                progressBar.visibility = (newProgress < 100).toVisibility()
                progressBar.progress = newProgress
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load every clicked link itself, which keeps
            // navigation inside this screen.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false
        }
        webView.loadUrl(url)
    }

    override fun onDestroyView() {
        // Detaches the progress callback so it stops reaching this fragment's views once they are
        // gone.
        webView.webChromeClient = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_open_link -> {
                // Opens the original argument URL, not whatever page the user has since navigated
                // to.
                navigator.openWebInExternalBrowser(url)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
