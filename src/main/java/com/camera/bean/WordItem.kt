package com.camera.bean

import java.io.Serializable

/** One recognised text. */
class WordItem(var words: String? = null) : Serializable
