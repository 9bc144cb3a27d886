/*
 * Holds the single result string of the API response; the empty default applies when built in
 * Kotlin without arguments.
 */
package com.beltanix.love1.model

data class DataModel(
    val result: String = ""
)
