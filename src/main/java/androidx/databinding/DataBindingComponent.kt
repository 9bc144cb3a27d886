package androidx.databinding

/**
 * Made by the data binding compiler, which can't run here (see README). The app's binding adapters
 * are all static, so the component has no members.
 */
interface DataBindingComponent
