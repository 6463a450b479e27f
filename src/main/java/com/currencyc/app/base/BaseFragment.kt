package com.currencyc.app.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Holds the hosting activity while this fragment is attached; null before attach and after detach.
 */
open class BaseFragment : Fragment() {

    var base: AppCompatActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not an AppCompatActivity leaves base null instead of failing the attach.
        base = context as? AppCompatActivity
    }

    override fun onDetach() {
        super.onDetach()
        base = null
    }
}
