package com.cydavo.car.ui.fragments

/**
 * Argument keys for this fragment's bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
