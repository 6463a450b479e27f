package com.cydavo.car.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cydavo.car.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet asking how to share a record: result gets 0 for email, 1 for other apps, and the
 * sheet closes after the choice.
 */
class ShareDialog(val result: (Int) -> Unit) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_share, container, false)
        view.findViewById<View>(R.id.tvEmail).setOnClickListener { choose(0) }
        view.findViewById<View>(R.id.tvShare).setOnClickListener { choose(1) }
        return view
    }

    /**
     * The sheet is dismissed before result runs, so the callback always runs with the sheet
     * already closing.
     */
    private fun choose(position: Int) {
        dismiss()
        result(position)
    }
}
