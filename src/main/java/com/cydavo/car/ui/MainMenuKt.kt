package com.cydavo.car.ui

/**
 * Request code passed with the camera intent so onActivityResult can recognise the returning
 * photo.
 */
const val CAPTURE_USING_CAMERA = 5534
