package com.ui.dialog

import android.content.Context

/** A [BaseDialog] for dialogs that give their own enter and exit animations. */
abstract class BaseAnimDialog(context: Context) : BaseDialog(context)
