/*
 * Shows the splash layout, then waits on the splash view model to decide the next screen. If the
 * view model sends a finish event, or posts a string equal to "beltanix" in any letter case, the
 * fragment navigates to the main screen. Any other string becomes the start of a URL. The
 * AppsFlyer UID, the deep-link part and the stored attribution values are added to it as query
 * pairs. That URL is passed to the web screen under "param1". Both observers use the view
 * lifecycle, so they stop when the view is destroyed.
 */
package com.beltanix.love1.ui.fragments

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.appsflyer.AppsFlyerLib
import com.beltanix.love1.R
import com.beltanix.love1.databinding.SplashFragmentBinding
import com.beltanix.love1.preferences.SharedPref

class SplashFragment : Fragment() {

    private lateinit var binding: SplashFragmentBinding
    private var mp: MediaPlayer? = null
    private val TAG = SplashFragment::class.simpleName

    private lateinit var viewModel: SplashViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.splash_fragment, container, false)
        return binding.root

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The model is scoped to this fragment, and its init has already started loading. LiveData
        // hands the latest value to a new observer, so a value posted before this point still
        // arrives.
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        binding.viewModel = viewModel
        // Without a lifecycle owner, layout expressions bound to the model's LiveData would not
        // refresh.
        binding.lifecycleOwner = viewLifecycleOwner

        // The view model sets this to true only when the request fails or returns no body, so the
        // user falls through to the main screen.
        viewModel.eventGameFinish.observe(viewLifecycleOwner, Observer { hasFinished ->
            if (hasFinished) {
                gameStart()
            }
        })

        viewModel.dataString.observe(viewLifecycleOwner, Observer { string ->
            val bundle = Bundle()
            Log.e(TAG, string)
            if (string.equals("beltanix", ignoreCase = true)) {
                gameStart()
            } else {
                val appsFlyerUID =
                    AppsFlyerLib.getInstance().getAppsFlyerUID(context)
                var url =
                    string + appsFlyerUID + viewModel.getDeeplink(activity?.intent!!)

                val status = SharedPref(activity?.application!!).status

                // Stored values are added as they are, with no URL encoding, and an empty status
                // adds nothing.
                if (status.isNotEmpty()) {
                    url = url + "&af_status" + "=" + status
                }

                val campaign = SharedPref(activity?.application!!).campaign

                if (campaign != null && campaign.isNotEmpty()) {
                    // Example: the campaign "Spring Promo_Ann" becomes "Spring_Promo_Ann" and adds
                    // "&c=Spring_Promo_Ann". Splitting on "_" gives three parts, and part 1,
                    // "Promo", becomes buyer_name.
                    val replace_campaign = campaign.replace(" ", "_")
                    url = url + "&c" + "=" + replace_campaign
                    val split = replace_campaign.split("_")
                    if (split.size > 1) {
                        url = url + "&" + "buyer_name" + "=" + split[1]
                    }
                }

                val adset = SharedPref(activity?.application!!).adset
                if (adset != null && adset.isNotEmpty()) {
                    url = url + "&" + "adset" + "=" + adset
                }
                val adId = SharedPref(activity?.application!!).adId
                if (adId != null && adId.isNotEmpty()) {
                    url = url + "&" + "ad_id" + "=" + adId
                }
                val channel = SharedPref(activity?.application!!).channel
                if (channel != null && channel.isNotEmpty()) {
                    url = url + "&" + "af_channel" + "=" + channel
                }
                // Every stored pair is added, with spaces changed to underscores in both key and
                // value.
                val preferenceStringMap = SharedPref(activity?.application!!).param
                for ((key, value) in preferenceStringMap) {
                    url = url + "&" + key.replace(" ", "_") +
                            "=" + value.replace(" ", "_")
                }

                bundle.putString("param1", url)
                Log.e(TAG, url)

                // The bundle key "param1" matches ARG_PARAM1, which WebFragment reads in onCreate.
                findNavController().navigate(R.id.action_nav_splash_to_webFragment, bundle)
            }
        })
    }


    private fun gameStart() {
        findNavController().navigate(R.id.action_Splash_to_Main)
    }

    companion object {
        fun newInstance() = SplashFragment()
    }
}
