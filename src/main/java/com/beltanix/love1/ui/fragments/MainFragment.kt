/*
 * Hosts the game grid. It gets MainViewModel, shows its users in a three-column grid, and
 * navigates to the end screen when the view model emits a user on eventGameUser. Both observers
 * use the view lifecycle owner, so they stop when the view is destroyed.
 */
package com.beltanix.love1.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltanix.love1.R
import com.beltanix.love1.databinding.MainFragmentBinding
import com.beltanix.love1.model.User
import com.beltanix.love1.ui.adapters.PostAdapter

class MainFragment : Fragment() {

    private lateinit var viewModel: MainViewModel
    private lateinit var binding: MainFragmentBinding
    private lateinit var adapter: PostAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.main_fragment, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProvider(this) scopes the view model to this fragment. It survives
        // configuration changes but is cleared when the fragment is destroyed.
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        viewModel.eventGameUser.observe(viewLifecycleOwner, Observer { user ->
            user?.let {
                gameFinished(it)
            }
        })


        setRecyclerView()
    }

    private fun setRecyclerView() {
        // The grid has three columns; the nine cards built by updateUsers fill three full rows.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        viewModel.users.observe(viewLifecycleOwner, Observer { users ->
            adapter = PostAdapter(users, viewModel)
            binding.recyclerView.adapter = adapter
        })
        binding.recyclerView.setHasFixedSize(true)
    }

    private fun gameFinished(user: User) {
        // The event is cleared before navigating. LiveData replays its latest value to a new
        // observer, so without the reset, coming back would rerun gameFinished with the old user.
        viewModel.stopUpdate()
        val bundle = Bundle()
        bundle.putParcelable(EndFragment.SCORE, user)

        if(user.active)
            // This resets the flag on this User object after it has been put in the bundle.
            user.active = false

        findNavController().navigate(R.id.action_Main_to_End, bundle)
    }
}
