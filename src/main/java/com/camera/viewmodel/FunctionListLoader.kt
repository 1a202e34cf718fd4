/*
 * Builds the list of function labels from isagin and contentType, then publishes it to the view
 * model's functions value.
 */
package com.camera.viewmodel

class FunctionListLoader(
    private val isagin: Int,
    private val contentType: Int,
    private val viewModel: CameraViewModel
) {

    suspend operator fun invoke() {
        var functions = arrayListOf<String>()
        // Nonzero isagin keeps one entry chosen by contentType (isagin 1, contentType 2 gives just
        // the third label); a contentType outside 0 to 2 leaves the list empty.
        if (isagin != 0) {
            when (contentType) {
                0 -> {
                    functions.add("\u6587\u4ef6\u626b\u63cf")
                }

                1 -> {
                    functions.add("")
                }

                2 -> {
                    functions.add("\u6587\u5b57\u8bc6\u522b")
                }
            }

        } else {
            functions.add("\u6587\u4ef6\u626b\u63cf")
            functions.add("")
            functions.add("\u6587\u5b57\u8bc6\u522b")
        }
        viewModel.functions.value = functions
    }
}
