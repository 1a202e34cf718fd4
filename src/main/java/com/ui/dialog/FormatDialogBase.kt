package com.ui.dialog

import android.content.Context

/** A [BaseDialog] for the format choice dialogs. */
abstract class FormatDialogBase(context: Context) : BaseDialog(context)
