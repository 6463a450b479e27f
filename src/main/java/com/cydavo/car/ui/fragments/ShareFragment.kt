/*
 * Hooks up the two controls of the share screen. Both the message and the store link are built
 * fresh on each tap.
 */
package com.cydavo.car.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cydavo.car.R
import com.cydavo.car.helper.rateApp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Shares the app's store link through the system chooser and offers to rate the app.
 */
class ShareFragment : Fragment(R.layout.fragment_share) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnShare).setOnClickListener {
            // The link is the base URL string with the app's package name appended directly, so
            // the base string must end where the package name goes.
            val storeLink = getString(R.string.playstore_base_url) + requireContext().packageName
            val shareIntent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_screen_text) + "\n" + storeLink)
            // The chooser shows every time, titled with the share string, instead of reusing a
            // default app.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
        }
        view.findViewById<View>(R.id.textView6).setOnClickListener { requireContext().rateApp() }
    }
}
