/*
 * Shows a list of User cards in a RecyclerView, one data-bound item_post view per entry. Each bind
 * hands the item layout both the shared MainViewModel and its User, and the active users get a
 * flash animation on their image. The adapter reads the list it is given and never changes it.
 */
package com.beltanix.love1.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.beltanix.love1.R
import com.beltanix.love1.databinding.ItemPostBinding
import com.beltanix.love1.model.User
import com.beltanix.love1.ui.fragments.MainViewModel

class PostAdapter(private val postArrayList: List<User>, private val viewModel: MainViewModel)
    : RecyclerView.Adapter<PostAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemPostBinding>(LayoutInflater.from(parent.context),
            R.layout.item_post, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val user = postArrayList[position]
        viewHolder.binding.viewModel = viewModel
        viewHolder.binding.post = user


        // This runs on every bind, so a recycled or rebound active card flashes again each time it
        // comes back into view.
        if(user.active){
            YoYo.with(Techniques.Flash)
                .duration(1000)
                .repeat(1)
                .playOn(viewHolder.binding.imageView)
        }

        // This applies the new variables right away instead of on the next frame, so a recycled
        // view does not briefly show the previous user.
        viewHolder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return postArrayList.size
    }

    inner class ViewHolder(val binding: ItemPostBinding) : RecyclerView.ViewHolder(binding.root)
}
