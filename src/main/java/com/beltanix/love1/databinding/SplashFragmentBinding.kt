/*
 * Holds the splash screen's viewModel for callers to read back. Setting it marks the binding
 * dirty, yet binding touches no view.
 */
package com.beltanix.love1.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import com.beltanix.love1.ui.fragments.SplashViewModel

/** The binding of splash_fragment: it holds viewModel, which the layout shows nothing of. */
class SplashFragmentBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    var viewModel: SplashViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }
}
