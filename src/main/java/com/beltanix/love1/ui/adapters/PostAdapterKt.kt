/*
 * Binding adapter for app:customSize that gives a view the same width and height.
 */
@file:JvmName("PostAdapterKt")

package com.beltanix.love1.ui.adapters

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("app:customSize")
fun setLayoutHeight(view: View, height: Float) {
    val layoutParams = view.layoutParams
    // The float is truncated toward zero, so 120.7 becomes 120 pixels for both dimensions.
    layoutParams.width = height.toInt()
    layoutParams.height = height.toInt()
    view.layoutParams = layoutParams
}
