/*
 * Exposes fragment_web's WebView by id. With no variables and the empty bindViews it inherits,
 * binding never changes a view.
 */
package com.beltanix.love1.databinding

import android.view.View
import android.webkit.WebView
import androidx.databinding.DataBindingComponent
import com.beltanix.love1.R

/** The binding of fragment_web: the WebView, no variables. */
class FragmentWebBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    val webView: WebView = root.findViewById(R.id.webView)
}
