/*
 * Binds one card of the grid. The post and viewModel setters mark the binding dirty. The next
 * bindViews then sizes the image and applies the post's picture and active state.
 */
package com.beltanix.love1.databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.beltanix.love1.R
import com.beltanix.love1.model.User
import com.beltanix.love1.ui.adapters.setLayoutHeight
import com.beltanix.love1.ui.fragments.MainViewModel
import com.beltanix.love1.ui.fragments.playAnim

/**
 * The binding of item_post: the card's image at app:customSize @dimen/card_size, playAnim with
 * post.active, and a click on the card calls viewModel.itemClick(post).
 */
class ItemPostBinding(component: DataBindingComponent?, root: View) : LayoutBinding(component, root) {
    val imageView: ImageView = root.findViewById(R.id.imageView)

    var post: User? = null
        set(value) {
            field = value
            invalidateAll()
        }

    var viewModel: MainViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        // Reads both fields at click time, so a recycled holder reports the post it holds now.
        // With viewModel null, the click does nothing. With post null, itemClick gets null.
        root.setOnClickListener { viewModel?.itemClick(post) }
    }

    override fun bindViews() {
        // Sizing runs on every bind, even while post is still null.
        setLayoutHeight(imageView, root.resources.getDimension(R.dimen.card_size))
        post?.let {
            imageView.setImageResource(it.image)
            playAnim(imageView, it.active)
        }
    }
}
