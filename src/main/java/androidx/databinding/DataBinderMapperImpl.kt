/*
 * Adds the app's own mapper to the merged mapper, so DataBindingUtil can resolve the app's
 * layouts.
 */
package androidx.databinding

/**
 * Made by the data binding compiler, which can't run here (see README). DataBindingUtil creates
 * it and reaches the app's layouts through it.
 */
class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        addMapper(com.beltanix.love1.DataBinderMapperImpl())
    }
}
