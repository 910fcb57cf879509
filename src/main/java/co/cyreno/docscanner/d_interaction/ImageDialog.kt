/*
 * Shows a two-button dialog with a message, an icon and caller-supplied button labels, in the
 * image style and for the given duration. After the base setup, initUI fills the labels, message
 * and icon, then handleButtonsClicks attaches the listeners. Each button first notifies the
 * optional callback and then dismisses, so the callback runs while the dialog is still showing.
 */
package co.cyreno.docscanner.d_interaction

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.cyreno.docscanner.R
import co.cyreno.docscanner.base.BaseInteractionDialog
import kotlinx.android.synthetic.main.dialog_with_image.*

class ImageDialog(
    activity: Activity,
    duration: Long,
    private val message: String,
    private val okText: String,
    private val noText: String,
    private val imageRes: Int,
    private val callback: ImageDialogCallback?,
    dismissCallback: DialogInterface.OnDismissListener
) : BaseInteractionDialog(activity, R.style.dialog_image, duration, dismissCallback) {

    // Each method fires only from its own button; neither is called when the dialog closes some
    // other way.
    interface ImageDialogCallback {
        fun onOkClicked()
        fun onCancelClicked()
    }

    override fun getContentLayoutId() = R.layout.dialog_with_image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
        handleButtonsClicks()
    }

    // When root_dialog_with_image is null, nothing is filled in and the button labels, message and
    // icon stay unset.
    private fun initUI() {
        root_dialog_with_image?.let {
            it.findViewById<Button>(R.id.btn_ok).apply { text = okText }
            it.findViewById<Button>(R.id.btn_dismiss).apply { text = noText }
            it.findViewById<TextView>(R.id.tv_dialog_message).apply { text = message }
            it.findViewById<ImageView>(R.id.iv_message_icon).setImageResource(imageRes)
        }
    }

    // The same ids used in initUI are looked up again here; if the root is null, no listener is
    // set.
    private fun handleButtonsClicks() {
        root_dialog_with_image?.let {
            val btnOk = it.findViewById<Button>(R.id.btn_ok)
            val btnCancel = it.findViewById<Button>(R.id.btn_dismiss)
            btnOk.setOnClickListener {
                callback?.onOkClicked()
                dismiss()
            }
            btnCancel.setOnClickListener {
                callback?.onCancelClicked()
                dismiss()
            }
        }
    }
}
