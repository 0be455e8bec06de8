/*
 * Click listener that closes the AlertDialog passed in when its view is clicked.
 */
package com.jalretor.india

import android.support.v7.app.AlertDialog
import android.view.View

internal class PopDialogDismissListener(private val popDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        popDialog.dismiss()
    }
}
