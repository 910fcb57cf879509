/*
 * Shows a dialog that collects a file name and, optionally, a format and quality, then passes them
 * to an ISaveCallback. onCreate sets up the window, inflates the layout, wires the listeners in
 * handleCallbacks and seeds the quality bar. The listeners store the chosen format in
 * mCurrentFormat and the panel state in mSettingsSelected, and the save button reads both to
 * decide what to report. Saving does not close the dialog. Instead, startProgress, stopProgress
 * and showError switch the buttons and status views from outside.
 */
package co.cyreno.docscanner.d_save

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window

import co.cyreno.docscanner.R
import co.cyreno.docscanner.util.FileHelper

import kotlinx.android.synthetic.main.dialog_confirm_save.*

/**
 * Dialog for confirming the save of an image.
 * Allows user to specify name, type and quality of resulting image.
 */
class SaveDialog(activity: Activity, private val callback: ISaveCallback? = null) :
    Dialog(activity, R.style.dialog_save) {

    private val mFiles: FileHelper by lazy { FileHelper() }

    private var mCurrentFormat: FORMAT = DEFAULT_SAVE_FORMAT
    private var mSettingsSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title feature has to be requested before setContentView, which comes next.
        initDialogWindow()
        setContentView(R.layout.dialog_confirm_save)
        setCanceledOnTouchOutside(true)

        handleCallbacks()
        // Seeds the bar with the default, so an opened panel starts at 60.
        sb_compress.setProgress(DEFAULT_SAVE_QUALITY.toFloat())
    }


    private fun initDialogWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    private fun handleCallbacks() {

        // Any checked id other than rb_png selects PDF, including -1 when nothing is checked.
        rg_format.setOnCheckedChangeListener { _, i ->
            if (i == rb_png.id) {
                mCurrentFormat = FORMAT.PNG
            } else {
                mCurrentFormat = FORMAT.PDF
            }
        }

        tv_save_settings.setOnClickListener {
            //show or hide save options
            when (root_settings.visibility) {
                View.VISIBLE -> {
                    //hide options
                    iv_save_settings_arrow.rotation = 0F
                    tv_save_settings.text = context.getString(R.string.more_settings)
                    root_settings.visibility = View.GONE
                    mSettingsSelected = false
                }
                View.GONE -> {
                    //show options
                    iv_save_settings_arrow.rotation = 180F
                    tv_save_settings.text = context.getString(R.string.less_settings)
                    root_settings.visibility = View.VISIBLE
                    mSettingsSelected = true
                }
            }
        }

        btn_save.setOnClickListener {
            val fileName = et_file_name.text.toString()
            if (fileName.isEmpty()) {
                et_file_name.error = context.getString(R.string.please_enter_file_name)
            } else {
                // This runs only for non-empty names; a taken name shows an error and nothing is
                // reported.
                if (mFiles.checkIfNameTaken(fileName)) {
                    et_file_name.error = context.getString(R.string.file_with_such_name_already_exists)
                } else {
                    // Panel choices count only while the panel is open: picking PDF at 30 and then
                    // collapsing the panel sends PNG at 60.
                    if (mSettingsSelected) {
                        // With a null callback, a valid save does nothing visible.
                        callback?.onFileSaveConfirmed(fileName, mCurrentFormat, sb_compress.progress)
                    } else {
                        callback?.onFileSaveConfirmed(fileName, DEFAULT_SAVE_FORMAT, DEFAULT_SAVE_QUALITY)
                    }
                }
            }


        }
        btn_dismiss.setOnClickListener {
            this@SaveDialog.dismiss()
        }


    }

    fun stopProgress() {
        btn_save.isClickable = true
        btn_dismiss.isClickable = true
        pb_save.visibility = View.GONE
        tv_status.visibility = View.GONE

    }


    fun startProgress() {
        // Making both buttons unclickable blocks repeat saves and dismissal while saving is shown.
        btn_save.isClickable = false
        btn_dismiss.isClickable = false
        pb_save.visibility = View.VISIBLE
        tv_status.visibility = View.VISIBLE
        tv_status.text = context.getString(R.string.saving)
    }

    fun showError() {
        // Works like stopProgress but keeps the status text visible with the failure message.
        btn_save.isClickable = true
        btn_dismiss.isClickable = true
        pb_save.visibility = View.GONE
        tv_status.visibility = View.VISIBLE
        tv_status.text = context.getString(R.string.cant_save)
    }


}
