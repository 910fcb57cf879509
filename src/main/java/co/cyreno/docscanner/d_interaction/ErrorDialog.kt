/*
 * Shows an error message in the negative dialog style, with a display duration and an optional
 * dismiss listener passed to the base class. onCreate runs the base setup, wires the OK button to
 * close the dialog, then writes the message into its text view.
 */
package co.cyreno.docscanner.d_interaction

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import co.cyreno.docscanner.R
import co.cyreno.docscanner.base.BaseInteractionDialog
import kotlinx.android.synthetic.main.dialog_negative_message.*

class ErrorDialog(
    activity: Activity,
    private val message: String,
    duration: Long = BaseInteractionDialog.DEFAULT_DURATION,
    dismissCallback: DialogInterface.OnDismissListener?
) : BaseInteractionDialog(activity, R.style.dialog_negative, duration, dismissCallback) {

    override fun getContentLayoutId() = R.layout.dialog_negative_message

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first, so any setup the base class does happens before the views here are touched.
        super.onCreate(savedInstanceState)
        handleButtonsClicks()
        tv_negative_message.text = message
    }

    private fun handleButtonsClicks() {
        // The safe calls mean that when the root or button is not found, no click handler is
        // attached.
        root_dialog_negative?.findViewById<Button>(R.id.btn_ok)?.setOnClickListener { dismiss() }
    }
}
