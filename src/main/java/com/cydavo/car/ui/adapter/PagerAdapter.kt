/*
 * Supplies a pager with one new PurchaseDisplayFragment per Int in list, in list order, and the
 * page count is list.size. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's
 * fragment reach the resumed state.
 */
package com.cydavo.car.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cydavo.car.ui.fragments.PurchaseDisplayFragment

class PagerAdapter(
    var list: List<Int>, fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // Position must lie within list's indices, or the list access throws.
        return PurchaseDisplayFragment.newInstance(list[position])
    }

    override fun getCount(): Int {
        return list.size
    }

    fun getItemPosition(`object`: Any?): Int? {
        return POSITION_NONE
    }

    fun destroyItem(container: ViewGroup?, position: Int?, obj: Any?) {
        super.destroyItem(container!!, position!!, obj!!)
    }
}
