/*
 * Asks a yes/no question in the question dialog style and writes the message into the layout's
 * question text after the base setup. Only the OK answer is reported: it calls the optional
 * callback and then dismisses, while the other button just closes the dialog.
 */
package co.cyreno.docscanner.d_interaction

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import co.cyreno.docscanner.R
import co.cyreno.docscanner.base.BaseInteractionDialog
import kotlinx.android.synthetic.main.dialog_yes_no.*

class YesNoDialog(
    activity: Activity,
    private val message: String,
    duration: Long = BaseInteractionDialog.DEFAULT_DURATION,
    private val callback: YesNoCallback?,
    dismissCallback: DialogInterface.OnDismissListener
) : BaseInteractionDialog(activity, R.style.dialog_question, duration, dismissCallback) {

    // There is no negative method, so a refusal shows up only as onOkClicked never being called.
    interface YesNoCallback {
        fun onOkClicked()
    }

    override fun getContentLayoutId() = R.layout.dialog_yes_no

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root and the text view are both reached through safe calls, so a missing view
        // silently skips setting the message.
        root_dialog_yes_no?.let {
            it.findViewById<TextView>(R.id.tv_question_message)?.apply {
                text = message
            }
        }
        handleButtonsClicks()

    }

    private fun handleButtonsClicks() {
        root_dialog_yes_no?.let {
            val okBtn = it.findViewById<Button>(R.id.btn_dialog_yesno_ok)
            val dismissBtn = it.findViewById<Button>(R.id.btn_dialog_yesno_dismiss)
            okBtn.setOnClickListener {
                callback?.onOkClicked()
                dismiss()
            }
            // Closes without touching the callback.
            dismissBtn.setOnClickListener { dismiss() }
        }
    }
}
