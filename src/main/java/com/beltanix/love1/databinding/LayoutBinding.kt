/*
 * Gives every binding the same ViewDataBinding plumbing. A typed setter calls invalidateAll, which
 * sets dirty and asks for a rebind. executeBindings clears dirty and runs the subclass's
 * bindViews.
 */
package com.beltanix.love1.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * What the bindings the data binding compiler would make share (it can't run here): a change to a
 * variable marks the binding dirty and schedules bindViews. No variable is observable.
 */
abstract class LayoutBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Starts true, so a new binding reports pending work before any variable is set.
     */
    private var dirty = true

    init {
        setRootTag(root)
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    /**
     * Always false: variables are set only through the typed properties, never by BR id.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    override fun executeBindings() {
        // Cleared before bindViews, so an invalidateAll made while binding marks the binding dirty
        // again.
        dirty = false
        bindViews()
    }

    protected open fun bindViews() {}
}
