/*
 * Converts dp to pixels by system density, rounding half up.
 */
package com.tools.utils

import android.content.res.Resources

object DensityUtils {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
