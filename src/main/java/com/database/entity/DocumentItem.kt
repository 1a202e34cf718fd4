package com.database.entity

/**
 * One saved document or folder. A document keeps its page paths as a JSON array in [images]; a
 * folder keeps its children as a JSON array of DocumentItem in [fileDaoBeans]. [id] is the row id
 * in [com.database.DocumentDao] (0 until stored).
 */
class DocumentItem {
    var id: Long = 0
    var title: String? = null
    var isFolder: Boolean = false
    var fileDaoBeans: String? = null
    var images: String? = null
    var creatTime: Long? = null
    var type: Int = 0
    var cardType: String = ""
    var level: Int = 0
    var isChoose: Boolean = false
}
