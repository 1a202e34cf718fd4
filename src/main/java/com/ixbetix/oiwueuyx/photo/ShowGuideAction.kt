/*
 * Picks a guide text by the activity's contentType, with cases for 1, for 2, for 3 and 7 to 10,
 * and a default for every other value. It shows the text in a KnowTipDialog.
 */
package com.ixbetix.oiwueuyx.photo

import com.ui.dialog.KnowTipDialog

/**
 * Shows how to shoot good pages for the current contentType.
 */
internal class ShowGuideAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        val guide = when (activity.contentType) {
            1 -> "将证件平放在深色背景上，四角完整入镜；双面证件先拍正面，再拍反面。"
            2 -> "让文字与画面保持水平，光线均匀、避免反光，可多页连续识别；识别前可裁剪、旋转页面。"
            3, 7, 8, 9, 10 -> "将要识别的对象放在画面中央，对焦清晰、光线充足、不要遮挡；不满意可点击「重拍」。"
            else -> "将文件平铺，四角完整入镜，避免阴影和反光；可用「裁剪」去掉多余背景，用「相册导入」添加更多页面。"
        }
        KnowTipDialog(activity, "拍摄指南", guide).show()
    }
}
