/*
 * On confirmation, records the pager's current page and opens CameraActivity for a single retake,
 * passing along the content and card types.
 */
package com.ixbetix.oiwueuyx.photo

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.app.ui.tools.CameraActivity
import com.cq.magnifyi.unsmooth.R
import com.ui.dialog.CommonTipDialog

class ReshootConfirmCallback(
    private val activity: PhotoScanActivity,
) : CommonTipDialog.OnClickListen {

    override fun onClickConfrim() {
        if (activity.photos != null) {
            // aginIndex is set only when photos is not null, so with no photos it keeps its
            // earlier value.
            activity.aginIndex = activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem
        }
        val intent = Intent(activity, CameraActivity::class.java)
            .putExtra("contentType", activity.contentType)
            .putExtra("isagin", 1)
            .putExtra("isSelectorqNumber", 1)
            .putExtra("cardType", activity.cardType)
        // The result comes back to the activity under request code 600.
        activity.startActivityForResult(intent, 600)
    }
}
