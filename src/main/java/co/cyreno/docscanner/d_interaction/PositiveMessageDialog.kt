/*
 * Shows a success message with a single OK button in the positive dialog style. After the base
 * setup, onCreate wires the button and sets the message text. Pressing OK notifies the optional
 * PositiveActionCallback and then closes the dialog.
 */
package co.cyreno.docscanner.d_interaction

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import co.cyreno.docscanner.R
import co.cyreno.docscanner.base.BaseInteractionDialog
import kotlinx.android.synthetic.main.dialog_positive_message.*

class PositiveMessageDialog(
    activity: Activity,
    private val message: String,
    duration: Long,
    private val okCallback: PositiveActionCallback? = null,
    dismissCallback: DialogInterface.OnDismissListener?
) : BaseInteractionDialog(activity, R.style.dialog_positive, duration, dismissCallback) {

    interface PositiveActionCallback {
        fun onOkClicked()
    }

    override fun getContentLayoutId() = R.layout.dialog_positive_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleButtonsClicks()
        tv_positive_message.text = message
    }

    private fun handleButtonsClicks() {
        // Unlike the other dialogs, the button is reached through its synthetic id, without a null
        // check on a root view.
        btn_ok.setOnClickListener {
            okCallback?.onOkClicked()
            dismiss()
        }
    }
}
