/*
 * Enumerates the two hidden View visibility states that showOrHide can apply.
 */
package com.syrivel.presentation.utils

import android.view.View

enum class Mode(val value :Int) {
    GONE(View.GONE),
    INVISIBLE(View.INVISIBLE)
}
