// Stand-in for AdvancedLuban (me.shaohui.advancedluban 1.3.x): compress(...).putGear(...).launch(listener), real compression.
package me.shaohui.advancedluban

import android.content.Context
import top.zibin.luban.LubanEngine
import java.io.File

/** Compresses one file or a list of files in the background; the listener hears on the main thread. */
class Luban private constructor(private val context: Context, private val files: List<File>) {

    /** Callers ask only for [CUSTOM_GEAR], the one size LubanEngine compresses to. */
    fun putGear(gear: Int): Luban = this

    fun launch(listener: OnCompressListener) {
        LubanEngine.main.post { listener.onStart() }
        LubanEngine.executor.execute {
            try {
                val out = LubanEngine.compress(context, files.single(), 0)
                LubanEngine.main.post { listener.onSuccess(out) }
            } catch (e: Throwable) {
                LubanEngine.main.post { listener.onError(e) }
            }
        }
    }

    fun launch(listener: OnMultiCompressListener) {
        LubanEngine.main.post { listener.onStart() }
        LubanEngine.executor.execute {
            try {
                val out = files.map { LubanEngine.compress(context, it, 0) }
                LubanEngine.main.post { listener.onSuccess(out) }
            } catch (e: Throwable) {
                LubanEngine.main.post { listener.onError(e) }
            }
        }
    }

    companion object {
        const val CUSTOM_GEAR = 4

        @JvmStatic
        fun compress(context: Context, file: File): Luban = Luban(context, listOf(file))

        @JvmStatic
        fun compress(context: Context, files: List<File>): Luban = Luban(context, files.toList())
    }
}
