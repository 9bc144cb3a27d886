/*
 * Hosts a WebView that loads the URL passed under "param1" and keeps every link inside it. It also
 * passes file-upload requests from pages to a system chooser. onCreate reads the argument before
 * onCreateView loads it. The chrome client keeps the page's callback and starts the chooser for a
 * result. onActivityResult answers that callback with the chosen URI, or with null, and then
 * clears it. The back key moves back through the page history and never leaves the screen.
 */
package com.beltanix.love1.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.beltanix.love1.R
import com.beltanix.love1.databinding.FragmentWebBinding

/**
 * A simple [Fragment] subclass.
 */
class WebFragment : Fragment() {

    /**
     * Stays null when no argument was given, and then no page is loaded.
     */
    private var param1: String? = null

    /**
     * Only one request is pending at a time. The WebView expects every callback it hands out to be
     * answered exactly once.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Request code used to match the chooser's result in onActivityResult.
     */
    private val fileChooserRequest = 1
    private lateinit var binding: FragmentWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web, container, false)

        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        // File URLs may not reach other file URLs or other origins, even with file access on.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        CookieManager.getInstance().setAcceptCookie(true)
        // Third-party cookies are set per WebView, so this must run after the view exists.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)
        binding.webView.webViewClient = MyWebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                // An earlier unanswered request is cancelled with null before it is replaced.
                if (fileChooserCallback != null) {
                    fileChooserCallback!!.onReceiveValue(null)
                }
                fileChooserCallback = filePathCallback

                val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                contentSelectionIntent.type = "image/*"

                // With no initial intents, the chooser lists only apps that handle the image
                // GET_CONTENT intent.
                val intentArray: Array<Intent?> = arrayOfNulls(0)

                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "file")
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
                startActivityForResult(chooserIntent, fileChooserRequest)
                // Returning true tells the WebView that the callback will be answered later.
                return true
            }
        }

        if (param1 != null) {
            binding.webView.loadUrl(param1!!)
        }


        binding.webView.setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
            if (keyEvent.action != KeyEvent.ACTION_DOWN) {
                return@OnKeyListener true
            }
            if (i == KeyEvent.KEYCODE_BACK) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                }
                // Back is consumed even when there is no history, so the key does nothing there.
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })

        return binding.root
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stays null when the user cancels, the request code differs or there is no data; the page
        // then sees that no file was chosen.
        var results: Array<Uri>? = null
        //Check if response is positive
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == fileChooserRequest) {
                if (fileChooserCallback == null) {
                    return
                }

                if (data?.dataString != null) {
                    // Only the single URI in the result's data is passed to the page.
                    results = arrayOf(Uri.parse(data.dataString))
                }

            }
        }
        // The callback is answered even on cancel and then cleared, so the page can ask again.
        fileChooserCallback?.onReceiveValue(results)
        fileChooserCallback = null

    }

    class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (view != null) {
                // The link is reloaded in the same view, and returning true stops the system from
                // opening it elsewhere.
                view.loadUrl(request?.url.toString())
            }
            return true
        }
    }
}
