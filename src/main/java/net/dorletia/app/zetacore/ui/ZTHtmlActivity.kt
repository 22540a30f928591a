/*
 * Shows a URL in a full-screen WebView under a top bar that holds close and refresh buttons.
 * onCreate sets up the window and padding for the system bars. It then calls handleIntent, which
 * reads the URL and an optional ZTInAppWebViewConfig from the intent extras. handleIntent tints
 * the bar and buttons from the config's color resources and starts loading the page. The webView
 * field is assigned only when a URL is present, so the refresh listener and onKeyDown both depend
 * on handleIntent having reached that point. The back key walks the WebView history before falling
 * back to the default behavior.
 */
package net.dorletia.app.zetacore.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.fullstory.FS
import net.dorletia.app.zetacore.R
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppWebViewConfig
import net.dorletia.app.zetacore.logger.ZTLogger

class ZTHtmlActivity : Activity() {

    private var currentUrl: String? = null
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)

        // On API 28 and later the window is kept out of the display cutout area, so content never
        // draws under the cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            }
        }
        setContentView(R.layout.activity_html)

        val view: View = findViewById<RelativeLayout>(R.id.html_root)!!
        // The layout's own padding is captured once, so each inset pass adds to the same base.
        // With a top padding of 8 px and a 24 px status bar, the result is 32 px on every pass,
        // not 56 px after a second pass.
        val initialPaddingTop = view.paddingTop
        val initialPaddingBottom = view.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val newPaddingTop = initialPaddingTop + systemBarsInsets.top
            val newPaddingBottom = initialPaddingBottom + navigationBarsInsets.bottom
            v.setPadding(v.paddingLeft, newPaddingTop, v.paddingRight, newPaddingBottom)
            insets
        }
        // Asks for an inset dispatch, so the listener runs for the current insets rather than
        // waiting for the next change.
        ViewCompat.requestApplyInsets(view)

        handleIntent()
    }

    private fun handleIntent() {
        currentUrl = intent.getStringExtra("web_url")
        // API 33 and later use the typed getParcelableExtra overload, and older versions use the
        // untyped one. Either way the config may be null, and then every styling step below is
        // skipped.
        val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "in-app_web_view_config",
                ZTInAppWebViewConfig::class.java
            )
        } else {
            intent.getParcelableExtra<ZTInAppWebViewConfig>(
                "in-app_web_view_config"
            )
        }

        // An empty string passes this check, so the views are set up and loading starts, and the
        // isNullOrEmpty check further down then closes the activity.
        if (currentUrl != null) {
            ZTLogger.log(message = "Requested URL: $currentUrl")

            val closeBtn = findViewById<ImageButton>(R.id.imageButton)!!
            val refreshBtn = findViewById<ImageButton>(R.id.image_refresh)!!
            val topBar = findViewById<RelativeLayout>(R.id.top_bar)!!

            config?.closeButtonColorRes?.let { colorRes ->
                applyColorToView(closeBtn, colorRes, false)
            }

            config?.toolbarColorRes?.let { colorRes ->
                applyColorToView(topBar, colorRes, true)
            }

            config?.refreshButtonColorRes?.let { colorRes ->
                applyColorToView(refreshBtn, colorRes, false)
            }

            closeBtn.setOnClickListener {
                finish()
            }

            // This listener runs only on a click, and by then webView has been assigned further
            // down this branch.
            refreshBtn.setOnClickListener {
                webView.reload()
            }

            webView = findViewById<WebView>(R.id.webView)!!
            // In-page navigation goes through ZTWebViewClient, which reloads each requested URL in
            // this same WebView.
            FS.setWebViewClient(webView, ZTWebViewClient())
            webView.settings.javaScriptEnabled = true
            com.fullstory.FS.trackWebView(webView)
            webView.loadUrl(currentUrl!!)
        } else {
            finish()
        }

        if (currentUrl.isNullOrEmpty()) {
            finish()
        }
    }

    private fun applyColorToView(
        view: View,
        colorRes: Int,
        isBackground: Boolean
    ) {

        // Resolves the color resource id to an actual color value for this context.
        val color = ContextCompat.getColor(this, colorRes)

        // A background gets the flat color. Otherwise only an ImageButton with a drawable is
        // tinted, and any other view is left unchanged.
        if (isBackground) {
            view.setBackgroundColor(color)
        } else {
            if (view is android.widget.ImageButton) {
                // mutate gives the drawable its own state, so the tint does not spread to other
                // views that share the same drawable resource.
                view.drawable?.mutate()?.let { drawable ->
                    DrawableCompat.setTint(drawable, color)
                    view.setImageDrawable(drawable)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // isInitialized covers the case where no URL was given and webView was never assigned. The
        // back key then falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && ::webView.isInitialized) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
