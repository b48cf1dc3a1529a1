/*
 * Extension functions that set a View's visibility; showOrHide chooses VISIBLE when show is true,
 * and otherwise the given Mode's value, which defaults to GONE.
 */
package com.syrivel.presentation.utils

import android.view.View

fun View.showOrHide(show : Boolean,mode : Mode = Mode.GONE) {
    visibility = if(show) View.VISIBLE else mode.value
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}
