/*
 * Sorts DocumentItem objects by the string getPinYin returns for each title, using an empty string
 * when the title is null.
 */
package com.app.main.feedback

import com.database.entity.DocumentItem
import com.torrorex.ads.getPinYin

class DocumentItemPinYinComparator : Comparator<DocumentItem> {

    override fun compare(o: DocumentItem, o1: DocumentItem): Int {
        val str1 = getPinYin(o.title ?: "")
        val str2 = getPinYin(o1.title ?: "")
        // compareValues places a null result before any non-null one.
        return compareValues(str1, str2)
    }
}
