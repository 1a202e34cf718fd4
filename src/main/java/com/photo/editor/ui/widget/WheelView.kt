/*
 * Picker built on a ScrollView that holds one column of fixed-height text rows, with a blank row
 * above and below the items so the first and last item can reach the middle. A scroll offset of
 * selectedIndex × itemHeight puts row selectedIndex + 1, which is that item, in the middle. When a
 * touch ends, settle polls the scroll position until it stops, then rounds to the nearest row and
 * calls setSelection. setSelection recolors the rows, scrolls there and notifies the listener.
 */
package com.photo.editor.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Vertical picker: three rows tall, the middle row is the selection. Scrolling snaps to a row,
 * a tap on a row selects it, and the listener hears every new selection.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    private val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * 44 dp in pixels, so at density 3 it is 132.
     */
    private val itemHeight = (44 * resources.displayMetrics.density).toInt()
    private var items: List<String> = emptyList()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 0
    /**
     * -1 never equals a real offset, so settle always polls at least twice before choosing.
     */
    private var lastScrollY = -1
    private val settle = object : Runnable {
        override fun run() {
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY
                postDelayed(this, 50)
            } else {
                // For example, scrollY 200 with itemHeight 132 gives 1.52, which rounds to item 2.
                setSelection(Math.round(scrollY.toFloat() / itemHeight))
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        addView(box)
    }

    fun setItems(list: List<String>) {
        items = list
        box.removeAllViews()
        (listOf("") + list + listOf("")).forEachIndexed { i, item ->
            box.addView(TextView(context).apply {
                text = item
                textSize = 18f
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
                // Only real rows get a click, and row i shows item i - 1.
                if (i in 1..list.size) setOnClickListener { setSelection(i - 1) }
            })
        }
        paintRows()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    fun setSelection(position: Int) {
        // An empty list returns early, since coerceIn(0, -1) would throw.
        if (items.isEmpty()) return
        selectedIndex = position.coerceIn(0, items.size - 1)
        paintRows()
        post { smoothScrollTo(0, selectedIndex * itemHeight) }
        listener?.onSelected(selectedIndex, items[selectedIndex])
    }

    private fun paintRows() {
        for (i in 0 until box.childCount) {
            (box.getChildAt(i) as TextView).setTextColor(
                if (i == selectedIndex + 1) Color.parseColor("#1E88E5") else Color.parseColor("#9E9E9E")
            )
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1
            // Drops a pending settle so that only one polling loop runs.
            removeCallbacks(settle)
            post(settle)
        }
        return handled
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY))
    }
}
