/*
 * Binding adapter for playAnim; its body is empty, so setting the attribute changes nothing on the
 * view.
 */
@file:JvmName("MainViewModelKt")

package com.beltanix.love1.ui.fragments

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("playAnim")
fun playAnim(view: View, flag: Boolean) {
}
