/*
 * An empty, open AppCompatActivity subclass that other activities can extend.
 */
package com.cydavo.car.ui.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
