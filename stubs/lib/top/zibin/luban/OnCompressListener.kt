// Stand-in for Luban (top.zibin:Luban 1.1.x): OnCompressListener.
package top.zibin.luban

import java.io.File

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}
