/*
 * Argument key shared by SplashFragment's bundle and WebFragment's reader.
 */
@file:JvmName("WebFragmentKt")

package com.beltanix.love1.ui.fragments

const val ARG_PARAM1 = "param1"
