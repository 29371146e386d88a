package com.vicpin.kpresenteradapter.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Inflates a layout with no parent, as a new row view.
 */
fun Context.inflate(layout: Int): View = LayoutInflater.from(this).inflate(layout, null, false)
