// Stand-in for Anko (org.jetbrains.anko, anko-sdk): the ImageView.imageResource property.
package org.jetbrains.anko

import android.widget.ImageView

/** Write-only: sets the image from a drawable resource. */
var ImageView.imageResource: Int
    @Deprecated("imageResource has no getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(value) = setImageResource(value)
