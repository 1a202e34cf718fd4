// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper): Pinyin.toPinyin(char), handing on to pinyin4j.
package com.github.promeg.pinyinhelper

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

object Pinyin {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /** The upper-case pinyin (first reading, no tone) of a Chinese character; any other character as it is. */
    @JvmStatic
    fun toPinyin(c: Char): String {
        val readings = PinyinHelper.toHanyuPinyinStringArray(c, format)
        return if (readings.isNullOrEmpty()) c.toString() else readings[0]
    }
}
