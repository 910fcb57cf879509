/*
 * Abstract base for chooser screens that owns their exit, delete and permission prompts. Subclass
 * animations are paused when a permission dialog opens and resumed when dialogs close or the
 * screen resumes. The two permission dialogs are built lazily once and report dismissal to this
 * activity's onDismiss. Exit and delete dialogs are built on demand and cleared in their own
 * dismiss listeners, so each request gets a fresh one. Subclasses supply the permission requests
 * and animation toggling.
 */
package co.cyreno.docscanner.a_chooser

import android.content.DialogInterface
import co.cyreno.docscanner.R
import co.cyreno.docscanner.base.BaseDialogActivity
import co.cyreno.docscanner.base.BaseInteractionDialog
import co.cyreno.docscanner.d_interaction.ImageDialog
import co.cyreno.docscanner.d_interaction.YesNoDialog

abstract class BaseChooserActivity : BaseDialogActivity(), DialogInterface.OnDismissListener
{

    // Built on the first back press and set back to null when dismissed.
    private var mExitDialog : YesNoDialog? = null
    // Holds the open delete prompt; each request replaces it, and dismissal nulls it.
    private var mDeleteDialog : YesNoDialog? = null

    // Created on first access and reused; "Not now" does nothing beyond closing, and closing
    // reaches onDismiss, which restarts animations.
    private val mPermissionCameraDialog by lazy {
        ImageDialog(this@BaseChooserActivity, BaseInteractionDialog.DURATION_ENDLESS,
                message = getString(R.string.app_requires_camera_permission_to_take_photo),
                okText = getString(R.string.sure),
                noText = getString(R.string.not_now),
                imageRes = R.drawable.ic_camera,
                callback = object : ImageDialog.ImageDialogCallback {
            override fun onOkClicked() {
                requestCameraPermission()
            }
            override fun onCancelClicked() {

            }
        },
        dismissCallback = this)
    }

    private val mPermissionStorageDialog by lazy {
        ImageDialog(this@BaseChooserActivity, BaseInteractionDialog.DURATION_ENDLESS,
                message = getString(R.string.app_requires_storage_permission_to_select_photo),
                okText = getString(R.string.sure),
                noText = getString(R.string.not_now),
                imageRes = R.drawable.ic_storage,
                callback = object : ImageDialog.ImageDialogCallback {
            override fun onOkClicked() {
                requestStoragePermission()
            }
            override fun onCancelClicked() {
            }
        },
        dismissCallback = this)
    }

    abstract fun requestCameraPermission()

    abstract fun requestStoragePermission()

    abstract fun toggleAnimations(needsStart : Boolean)

    // Reached only from the two permission dialogs, since exit and delete dialogs pass their own
    // dismiss listeners.
    override fun onDismiss(dialog: DialogInterface?) {
        toggleAnimations(true)
    }

    // The first press opens the exit prompt; a press while it is showing falls through to default
    // back handling.
    override fun onBackPressed() {
        if ( mExitDialog == null )
            mExitDialog = createExitDialog()
        if ( mExitDialog?.isShowing == true )
            super.onBackPressed()
        else
            mExitDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        toggleAnimations(true)
    }

    // Reading isShowing on the lazy permission dialogs here creates them even if they were never
    // shown.
    override fun onStop() {
        super.onStop()
        if ( mExitDialog?.isShowing == true )
            mExitDialog?.dismiss()
        if ( mPermissionCameraDialog.isShowing )
            mPermissionCameraDialog.dismiss()
        if ( mPermissionStorageDialog.isShowing)
            mPermissionStorageDialog.dismiss()
        if ( mDeleteDialog?.isShowing == true)
            mDeleteDialog?.dismiss()
    }

    fun showCameraPermissionDialog(){
        // The guard avoids showing twice and pausing animations again.
        if ( mPermissionCameraDialog.isShowing ) return
        mPermissionCameraDialog.show()
        toggleAnimations(false)
    }

    fun showStoragePermissionDialog(){
        if ( mPermissionStorageDialog.isShowing ) return
        mPermissionStorageDialog.show()
        toggleAnimations(false)
    }

    // Ignored while a delete prompt is open; otherwise a new dialog bound to this callback
    // replaces the field.
    fun showDeleteDialog(fileName : String, callback : YesNoDialog.YesNoCallback) {
        if ( mDeleteDialog?.isShowing == true) return
        mDeleteDialog = createDeleteDialog(fileName, callback)
        mDeleteDialog?.show()
    }

    fun showDeleteDialog(amount : Int, callback : YesNoDialog.YesNoCallback) {
        if ( mDeleteDialog?.isShowing == true) return
        // For amount 3, delete_these_files is formatted with 3, and that text fills the name slot
        // of delete_this_file.
        val fileName = getString(R.string.delete_these_files, amount)
        mDeleteDialog = createDeleteDialog(fileName, callback)
        mDeleteDialog?.show()
    }

    // Confirming finishes the activity; the dismiss listener resumes animations and clears the
    // field, so the next back press builds a new dialog.
    private fun createExitDialog() : YesNoDialog {
        return YesNoDialog(this, getString(R.string.do_you_want_to_exit),
                callback = object : YesNoDialog.YesNoCallback {
            override fun onOkClicked() {
                finish()
            }
        }, dismissCallback = DialogInterface.OnDismissListener {
            toggleAnimations(true)
            mExitDialog = null
        })
    }

    // Stays open with DURATION_ENDLESS; on dismiss it resumes animations and frees the slot for
    // the next delete request.
    private fun createDeleteDialog(docName : String, cb: YesNoDialog.YesNoCallback) : YesNoDialog {
        return YesNoDialog(this, getString(R.string.delete_this_file, docName),
                BaseInteractionDialog.DURATION_ENDLESS,
                callback = cb,
                dismissCallback = DialogInterface.OnDismissListener {
                    toggleAnimations(true)
                    mDeleteDialog = null
                })
    }
}
