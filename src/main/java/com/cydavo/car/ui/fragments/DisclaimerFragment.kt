package com.cydavo.car.ui.fragments

import androidx.fragment.app.Fragment
import com.cydavo.car.R

/**
 * Shows the disclaimer text (nav_disclaimer).
 */
class DisclaimerFragment : Fragment(R.layout.fragment_disclaimer)
