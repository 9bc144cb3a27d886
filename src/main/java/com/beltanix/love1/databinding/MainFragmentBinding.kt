/*
 * Exposes main_fragment's RecyclerView and holds viewModel. Setting viewModel schedules a rebind,
 * but bindViews is LayoutBinding's empty one, so no view changes.
 */
package com.beltanix.love1.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.beltanix.love1.R
import com.beltanix.love1.ui.fragments.MainViewModel

/** The binding of main_fragment: the card grid, and viewModel, which the layout shows nothing of. */
class MainFragmentBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    var viewModel: MainViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }
}
