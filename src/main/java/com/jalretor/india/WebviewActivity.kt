/*
 * Shows one of four fixed pages in a WebView, picking the URL string resource by the "page" extra.
 */
package com.jalretor.india

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

/**
 * Loads the page named by the "page" extra: disc, help, privacy or dmca.
 */
class WebviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // A missing or unknown extra yields null, so nothing is loaded and the WebView stays
        // blank.
        val url = when (intent.getStringExtra("page")) {
            "disc" -> getString(R.string.page_disc)
            "help" -> getString(R.string.page_help)
            "privacy" -> getString(R.string.page_privacy)
            "dmca" -> getString(R.string.page_dmca)
            else -> null
        }

        if (url != null) {
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }
}
