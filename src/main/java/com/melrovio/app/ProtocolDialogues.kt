/*
 * Shows the two protocol consent dialogs through one builder. Each dialog maps its positive button
 * to true and its negative button to false and passes the dialog along, leaving what follows to
 * the caller.
 */
package com.melrovio.app

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.zm.game.kxnjy.R

object ProtocolConfirmationDialogue {

    /**
     * Agree gives confirm = true, disagree false.
     */
    fun show(activity: Activity, callback: (dialog: DialogInterface, confirm: Boolean) -> Unit) {
        // String resource ids, in the order title, message, positive button, negative button.
        showProtocolDialogue(
            activity,
            R.string.protocol_title,
            R.string.protocol_message,
            R.string.protocol_agree,
            R.string.protocol_disagree,
            callback,
        )
    }
}

object ProtocolAlertDialogue {

    /**
     * Quit gives quit = true, back false.
     */
    fun show(activity: Activity, callback: (dialog: DialogInterface, quit: Boolean) -> Unit) {
        showProtocolDialogue(
            activity,
            R.string.protocol_alert_title,
            R.string.protocol_alert_message,
            R.string.protocol_alert_quit,
            R.string.protocol_alert_back,
            callback,
        )
    }
}

private fun showProtocolDialogue(
    activity: Activity,
    title: Int,
    message: Int,
    positive: Int,
    negative: Int,
    callback: (DialogInterface, Boolean) -> Unit,
) {
    // Not cancelable, so back and an outside touch can't close the dialog; the only way out is one
    // of the two buttons, which runs the callback.
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(positive) { dialog, _ -> callback(dialog, true) }
        .setNegativeButton(negative) { dialog, _ -> callback(dialog, false) }
        .show()
}
