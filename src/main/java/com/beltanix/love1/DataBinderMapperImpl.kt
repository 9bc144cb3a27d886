/*
 * Connects the app's layouts to the hand-written binding classes. getDataBinder wraps an inflated
 * root view in the binding for its layout id. getLayoutId turns a root tag string back into that
 * id. DataBindingUtil reaches both through the merged mapper in androidx.databinding.
 */
package com.beltanix.love1

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.beltanix.love1.databinding.FragmentEndBinding
import com.beltanix.love1.databinding.FragmentWebBinding
import com.beltanix.love1.databinding.ItemPostBinding
import com.beltanix.love1.databinding.MainFragmentBinding
import com.beltanix.love1.databinding.SplashFragmentBinding

/**
 * The app's data binding mapper, as the data binding compiler would make it (it can't run here):
 * a binding for each data binding layout, and each layout's root tag back to its id.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Keys have the root-tag form layout/<name>_0. A layout left out here is reported as id 0 by
     * getLayoutId.
     */
    private val layouts = mapOf(
        "layout/splash_fragment_0" to R.layout.splash_fragment,
        "layout/main_fragment_0" to R.layout.main_fragment,
        "layout/item_post_0" to R.layout.item_post,
        "layout/fragment_web_0" to R.layout.fragment_web,
        "layout/fragment_end_0" to R.layout.fragment_end
    )

    /**
     * Works only for layouts with a single root view. An id not listed gives null, so the merged
     * mapper tries its other mappers.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.splash_fragment -> SplashFragmentBinding(component, view)
            R.layout.main_fragment -> MainFragmentBinding(component, view)
            R.layout.item_post -> ItemPostBinding(component, view)
            R.layout.fragment_web -> FragmentWebBinding(component, view)
            R.layout.fragment_end -> FragmentEndBinding(component, view)
            else -> null
        }

    /**
     * Always null, so no layout here can be bound from several root views.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    /**
     * A null or unknown tag gives 0, which DataBindingUtil reads as a view that is not a data
     * binding layout.
     */
    override fun getLayoutId(tag: String?): Int = layouts[tag] ?: 0

    /**
     * Always null: BR ids are never turned into names here.
     */
    override fun convertBrIdToString(localId: Int): String? = null
}
