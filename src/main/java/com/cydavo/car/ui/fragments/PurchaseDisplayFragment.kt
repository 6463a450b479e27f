/*
 * Shows one image whose drawable resource id the caller passes to newInstance. The id travels in
 * the arguments bundle, so it is still there when the fragment is recreated. onCreate reads it
 * back and onViewCreated sets it on the image view.
 */
package com.cydavo.car.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cydavo.car.R
import com.cydavo.car.databinding.FragmentPurchaseDisplayBinding

private const val PURCHASE_DISPLAY_ITEM = "PURCHASE_DISPLAY_ITEM"

class PurchaseDisplayFragment : Fragment() {
    private var purchaseDisplayItem: Int? = null

    lateinit var binder: FragmentPurchaseDisplayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist but lack the key, getInt gives 0 and that value is still applied.
            // With no arguments the field stays null and no image is set.
            purchaseDisplayItem = it.getInt(PURCHASE_DISPLAY_ITEM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_purchase_display, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binder = FragmentPurchaseDisplayBinding.bind(view)

        purchaseDisplayItem?.let { binder.imgView.setImageResource(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(purchaseDisplayItem: Int) =
            PurchaseDisplayFragment().apply {
                arguments = Bundle().apply {
                    putInt(PURCHASE_DISPLAY_ITEM, purchaseDisplayItem)
                }
            }
    }
}
