/*
 * Hosts the app's single activity. On creation it starts the Facebook SDK and asks for deferred
 * app link data; getDeeplink stores the query part through SharedPref and builds a "&deep="
 * parameter string from it. printHashKey computes digests of the app's signing certificates and
 * shows and shares each one. Back navigation happens only through onFragmentBackPressed, because
 * the system back press is ignored.
 */
package com.beltanix.love1

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.beltanix.love1.preferences.SharedPref
import java.security.MessageDigest

class MainActivity : AppCompatActivity() {
    private val TAG = MainActivity::class.simpleName
    private var score = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()

        // The handler runs when the lookup finishes, with null when there is no deferred link. The
        // String returned by getDeeplink is dropped here, so only the value it saves matters.
        AppLinkData.fetchDeferredAppLinkData(this,
            object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    getDeeplink(appLinkData)
                }
            });
    }

    fun printHashKey(pContext: Context) {
        try {
            val info = pContext.packageManager.getPackageInfo(pContext.packageName, PackageManager.GET_SIGNATURES);

            // One share chooser starts per signature, so an app signed with several certificates
            // opens several choosers in a row.
            for (signature in info.signatures) {
                // "SHA" resolves to SHA-1 in standard providers, giving a 20-byte digest that
                // Base64 encodes as 28 characters plus the line break.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT ends the text with a line break.
                val strSignature = String(Base64.encode(md.digest(), Base64.DEFAULT))

                Toast.makeText(pContext, strSignature, Toast.LENGTH_LONG).show();

                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, strSignature)
                    type = "text/plain"
                }

                val shareIntent = Intent.createChooser(sendIntent, "Share flower information")
                startActivity(shareIntent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns "&deep=yes" followed by the saved query, or "&deep=no" when the saved value is
     * empty. The saved value persists across launches, so a later call with null data still
     * reports an earlier link.
     */
    fun getDeeplink(data: AppLinkData?): String {
        if (data != null && data.targetUri != null) {
            var deepLink = data.targetUri.toString()
            if (deepLink.isNotEmpty()) {
                // Keep only the query part, turned into an extra "&"-parameter
                if (deepLink.contains("?")) {
                    val linkSplit = deepLink.indexOf("?")
                    deepLink = deepLink.substring(linkSplit).replaceFirst("?", "&")
                }
                SharedPref(application).saveDeeplink(deepLink)
            }
        }
        val savedDeep: String = SharedPref(application).deeplink!!
        return if (savedDeep != ""){
            "&deep=yes$savedDeep"
        }else{
            "&deep=no"
        }

    }

    fun onFragmentBackPressed() {
        super.onBackPressed()
    }

    // System back is ignored; fragments go back through onFragmentBackPressed
    override fun onBackPressed() {
    }
}
