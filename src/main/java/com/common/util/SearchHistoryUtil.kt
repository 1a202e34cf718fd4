package com.common.util

import com.common.utils.PrefsHelper

object SearchHistoryUtil {
    private const val KEY_HISTORY = "search_history"

    /** Forgets every stored search. */
    fun clearHistory() {
        PrefsHelper.remove(KEY_HISTORY)
    }
}
