package com.model.bean

/** One entry of the Mine tab's grid: its label and icon. */
class MineItem(val name: String, val img: Int)
