/*
 * Parcelable record of two image values, an active flag and an id, so it can be passed in a Bundle
 * or Intent.
 */
package com.beltanix.love1.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class User(
    var image: Int,
    var image2: Int,
    var active: Boolean,
    var id: Int
) : Parcelable
