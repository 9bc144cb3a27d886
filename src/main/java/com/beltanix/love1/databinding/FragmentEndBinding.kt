/*
 * Binds fragment_end. Setting post marks the binding dirty through invalidateAll. The next
 * bindViews then shows the post's image. endBtn is only looked up here.
 */
package com.beltanix.love1.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.beltanix.love1.R
import com.beltanix.love1.model.User

/** The binding of fragment_end: the finished card's image from post, and the End button. */
class FragmentEndBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    val imageView: ImageView = root.findViewById(R.id.imageView)
    val endBtn: Button = root.findViewById(R.id.endBtn)

    var post: User? = null
        set(value) {
            field = value
            invalidateAll()
        }

    override fun bindViews() {
        // With post null, imageView keeps whatever it showed before.
        post?.let { imageView.setImageResource(it.image) }
    }
}
