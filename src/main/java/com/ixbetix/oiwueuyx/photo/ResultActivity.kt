/*
 * Shows one recognition result passed in the intent. The title comes from typeResult, an optional
 * image is loaded with Glide, and the text is built from the extra for that type. resultText turns
 * each result object into label：value lines through lines and words. The save and leave buttons
 * finish with 778 and 779 for the caller. The back view finishes without setting a result, so the
 * caller gets the default RESULT_CANCELED.
 */
package com.ixbetix.oiwueuyx.photo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivara.app.base.BaseActivity2
import com.bumptech.glide.Glide
import com.camera.bean.CarBean
import com.camera.bean.LandmarkBean
import com.camera.bean.RedWineResult
import com.camera.bean.SealBean
import com.camera.bean.WordItem
import com.common.utils.StatusBarUtils
import com.cq.magnifyi.unsmooth.R
import kotlin.math.roundToInt

/**
 * Shows one cloud recognition result (typeResult 0 wine, 1 business licence, 2 vehicle
 * certificate, 3 landmark, 4 car model, 5 seal) and answers 778 to save it or 779 to leave.
 */
class ResultActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.photo_result

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.wpea_jtihw_eyuon_ydeo))
        val typeResult = intent.getIntExtra("typeResult", 0)
        // An index outside the six titles, such as -1 or 6, gets the generic title.
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = TITLES.getOrElse(typeResult) { "识别结果" }
        findViewById<View>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        // Without an image extra, the ImageView keeps its visibility from the layout.
        intent.getStringExtra("image")?.let {
            val image = findViewById<ImageView>(R.id.photo_result_image)
            image.visibility = View.VISIBLE
            Glide.with(this).load(it).into(image)
        }
        findViewById<TextView>(R.id.photo_result_text).text = resultText(typeResult) ?: "无识别结果"
        findViewById<View>(R.id.photo_result_save).setOnClickListener {
            setResult(778)
            finish()
        }
        findViewById<View>(R.id.photo_result_leave).setOnClickListener {
            setResult(779)
            finish()
        }
    }

    override fun initData() {
    }

    /**
     * Returns null for an unknown type, a missing or wrong-typed extra, or an all-empty result,
     * because the trailing ifEmpty maps an empty text to null and the screen then shows the
     * fallback text. getSerializableExtra(String) is deprecated from API 33.
     */
    @Suppress("DEPRECATION")
    private fun resultText(typeResult: Int): String? = when (typeResult) {
        0 -> (intent.getSerializableExtra("redWineResult") as? RedWineResult)?.let {
            lines(
                "中文名" to it.wineNameCn, "英文名" to it.wineNameEn, "国家" to it.countryCn, "产区" to it.regionCn,
                "颜色" to it.color, "葡萄品种" to it.grapeCn, "简介" to it.description
            )
        }
        // These results arrive as maps of field name to WordItem; words prints one line per entry,
        // with an empty value when an entry is not a WordItem.
        1 -> words(intent.getSerializableExtra("businessLicenseResult"))
        2 -> words(intent.getSerializableExtra("carQualityResult"))
        3 -> (intent.getSerializableExtra("locationResult") as? LandmarkBean)?.result?.landmark?.let { "地标：$it" }
        // score is multiplied by 100 and rounded, e.g. 0.873 shows as 87%.
        4 -> (intent.getSerializableExtra("carResult") as? CarBean)?.let { car ->
            val models = car.result.orEmpty().joinToString("\n") {
                "${it.name ?: ""}  ${it.year ?: ""}  可信度 ${(it.score * 100).roundToInt()}%"
            }
            // An empty model list becomes null, so lines drops that line.
            lines("颜色" to car.color_result, "车型" to models.ifEmpty { null })
        }
        // Each seal becomes its own block, numbered from 1, with a blank line between blocks.
        5 -> (intent.getSerializableExtra("sealResult") as? SealBean)?.result?.let { seals ->
            seals.mapIndexed { i, seal ->
                val minor = seal.minor.orEmpty().mapNotNull { it.words }.joinToString("，")
                lines("印章${i + 1}" to seal.type, "主文字" to seal.major?.words, "其他文字" to minor.ifEmpty { null })
            }.joinToString("\n\n")
        }
        else -> null
    }?.ifEmpty { null }

    /**
     * Fields with a null or empty value are left out; when all are, the result is an empty string.
     */
    private fun lines(vararg fields: Pair<String, String?>): String =
        fields.filter { !it.second.isNullOrEmpty() }.joinToString("\n") { "${it.first}：${it.second}" }

    /**
     * A result that is not a Map gives null.
     */
    private fun words(result: Any?): String? =
        (result as? Map<*, *>)?.entries?.joinToString("\n") { "${it.key}：${(it.value as? WordItem)?.words ?: ""}" }

    companion object {
        private val TITLES = arrayOf("红酒识别", "营业执照核验", "车辆合格证识别", "地标识别", "车型识别", "印章识别")
    }
}
