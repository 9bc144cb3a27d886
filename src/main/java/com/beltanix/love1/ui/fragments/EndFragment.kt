/*
 * Shows the result screen for one User, passed in as a Parcelable argument under SCORE.
 * newInstance builds that argument bundle, and MainFragment navigates here using the same key.
 * onCreate reads the User back, and onCreateView binds it to the layout. The end button is wired
 * to the host activity's back handling.
 */
package com.beltanix.love1.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.beltanix.love1.MainActivity
import com.beltanix.love1.R
import com.beltanix.love1.databinding.FragmentEndBinding
import com.beltanix.love1.model.User

class EndFragment : Fragment() {

    companion object {
        private val TAG = EndFragment::class.java.simpleName

        const val SCORE = "score"

        fun newInstance(mScore: User):EndFragment{
            val fragment = EndFragment()
            val bundle = Bundle()
            bundle.putParcelable(SCORE, mScore)
            fragment.arguments = bundle
            return fragment
        }
    }

    var mScore: User? = null
    var binding: FragmentEndBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The !! throws if arguments exist but hold no User under SCORE.
            mScore = requireArguments().getParcelable<User>(SCORE)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_end, container, false)
        binding = DataBindingUtil.bind(view)
        // mScore stays null when the fragment was created without arguments, and the layout then
        // binds a null post.
        binding?.post = mScore
        binding?.endBtn?.setOnClickListener {
            (activity as MainActivity?)!!.onFragmentBackPressed()
        }
        return view
    }
}
