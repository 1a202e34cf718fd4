package com.app.ui.web

import android.content.Context
import android.content.Intent
import com.network.api.ApiClient

/** Opens web pages in [WebActivity]: the app's agreement pages by key, or any address as it is. */
object WebUtil {

    /**
     * Opens the agreement page [key] (user_agreement, privacy_agreement, detailed_list_agreement,
     * sdk_list_agreement) served under the app's base URL at agreement/<key>.
     * [type] tells where it was opened from (0 the Mine tab, 1 the login screen); the page is the same.
     */
    fun showWeb(context: Context, key: String, title: String, type: Int = 0) {
        // The key is appended unescaped, so it must be one of the known keys.
        showWeb1(context, ApiClient.getBaseUrl() + "agreement/" + key, title)
    }

    /**
     * No NEW_TASK flag is added, so context must be an activity.
     */
    fun showWeb1(context: Context, url: String, title: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra(WebActivity.EXTRA_URL, url)
        intent.putExtra(WebActivity.EXTRA_TITLE, title)
        context.startActivity(intent)
    }
}
