package com.ui.dialog

import android.content.Context

/** The [BaseDialog] of the dialogs that name enter and exit animations (each answers none). */
abstract class BaseAnimDialog(context: Context) : BaseDialog(context)
