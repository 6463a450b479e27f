package com.cydavo.car.audioVisualize.model

import java.io.Serializable

/** A voice note file: its absolute path, duration in ms and creation time in epoch ms. */
data class Recording(var path: String = "", var length: Long = 0L, var createdTime: Long = 0L) : Serializable
