/*
 * Runs the document chooser screen. The user can take a photo with the camera or pick one from the
 * gallery, and the resulting uri opens the crop screen. Stored documents are listed in a
 * two-column grid, where they can be opened, selected, shared or deleted. ChooserVm does the work
 * and reports back through LiveData, which this activity observes to switch between the list,
 * empty, permission, loading and error views. Every onResume clears the adapter and asks the view
 * model to prepare again, so documents are re-added one at a time through mldLastDoc.
 */
package co.cyreno.docscanner.a_chooser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import co.cyreno.docscanner.R
import co.cyreno.docscanner.a_crop.CropActivity
import co.cyreno.docscanner.base.BaseInteractionDialog
import co.cyreno.docscanner.d_interaction.YesNoDialog
import dagger.android.AndroidInjection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_chooser.*
import timber.log.Timber

class ChooserActivity : BaseChooserActivity() {

    /**
     * The adapter's selectedDocs and mldSelectedAmount drive the selection toolbar and the share
     * and delete actions.
     */
    @Inject lateinit var mAdapter:

            ChooserAdapter

    @Inject lateinit var mVmFactory:

            ChooserVmFactory

    @Inject lateinit var mPermissions:

            PermissionChecker

    private lateinit var mVm:

            ChooserVm

    private val mDisposables =

            CompositeDisposable()

    /**
     * Set just before the camera starts, or from the gallery result data, and cleared once the
     * crop screen has been started with it.
     */
    private var mPhotoUri: Uri? =

            null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are populated before any
        // other setup touches them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chooser)
        // The camera may return to a recreated screen.
        mPhotoUri = savedInstanceState?.getParcelable(PHOTO_URI)

        // The factory supplies the view model's dependencies, and ViewModelProviders keeps the
        // same instance across configuration changes.
        mVm = ViewModelProviders
                .of(this@ChooserActivity, mVmFactory)
                .get(ChooserVm::class.java)

        // The observers use this activity as lifecycle owner, so they only deliver values while
        // the screen is started.
        handleClicks()
        initRv()
        observeState()
        observeDocuments()
        observeForEffectsIntent()
        observeForSelectedDocs()
    }

    override fun onResume() {
        super.onResume()

        toggleAnimations(true)
        toggleLoadingViews(false)

        // Reloads on every return to the screen, for example after cropping or after a permission
        // dialog, so the list is rebuilt each time.
        refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI, mPhotoUri)
    }

    override fun onStop() {
        super.onStop()

        // While the screen is not visible, the animations are stopped and the selection toolbar is
        // hidden.
        mDisposables
                .dispose()

        toggleAnimations(false)
        hideToolbarActions()
    }

    override fun onDestroy() {
        super.onDestroy()

        dispose()
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?) {
        // Only a successful result is handled here; a cancelled or failed result goes to the base
        // class and leaves mPhotoUri unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // For the gallery, the picked uri arrives in the result data. For the camera,
                // nothing is read here because mPhotoUri already holds the output location set in
                // useCameraForImage.
                GALLERY_REQUEST -> mPhotoUri = data?.data
            }
        } else
            return super.onActivityResult(
                    requestCode,
                    resultCode,
                    data)

        // Clearing the uri after use stops a later result from reopening the same image. A null
        // uri, such as a gallery result without data, shows an error instead.
        if (mPhotoUri != null) {
            startActivity(
                    CropActivity.intent(
                            this@ChooserActivity,
                            mPhotoUri!!))
            mPhotoUri = null
        } else {
            val message = getString(
                    R.string.failed_to_select_image)
            showErrorDialog(message)
            toggleAnimations(false)
        }
    }

    override fun requestCameraPermission() {
        mPermissions
                .requestCameraPermission(this@ChooserActivity)
    }

    override fun requestStoragePermission() {
        mPermissions
                .requestStoragePermission(this@ChooserActivity)
    }

    override fun toggleAnimations(needsStart: Boolean) {
        if (needsStart) {
            // Null-checked calls let this run even when a lottie view is absent from the layout.
            lottie_camera?.playAnimation()
            lottie_picture?.playAnimation()
        } else {
            lottie_camera?.cancelAnimation()
            lottie_picture?.cancelAnimation()
        }
    }

    /**
     * Maps each view model state to the document list, the status text, the loading overlay or an
     * error dialog.
     */
    private fun observeState() {
        mVm.mldStates.observe(this, Observer {
            when (it) {
                ChooserVm.STATES.READY_TO_READ_DOCUMENTS -> {
                    rv_documents.visibility =
                            View.VISIBLE
                    tv_status.visibility =
                            View.GONE
                }
                ChooserVm.STATES.PROCESSING_IMAGE -> {
                    toggleLoadingViews(true)
                }
                ChooserVm.STATES.EMPTY_DOCUMENTS_FOLDER -> {
                    rv_documents.visibility =
                            View.GONE
                    tv_status.visibility =
                            View.VISIBLE
                    tv_status.text =
                            getString(R.string.documents_folder_is_empty)
                }
                ChooserVm.STATES.ERROR -> {
                    // The generic error dialog uses an endless duration, while the other errors
                    // use the dialog's default duration.
                    showErrorDialog(
                            getString(R.string.something_went_wrong),
                            BaseInteractionDialog.DURATION_ENDLESS)
                }
                ChooserVm.STATES.ERROR_BROKEN_IMAGE -> {
                    showErrorDialog(
                            getString(R.string.broken_image))
                    toggleLoadingViews(false)
                }
                ChooserVm.STATES.NEED_WRITE_PERMISSION -> {
                    rv_documents.visibility =
                            View.GONE
                    tv_status.visibility =
                            View.VISIBLE
                    // Here the status text also acts as a button that asks for storage permission.
                    tv_status.text =
                            getString(R.string.requires_read_storage_permission)
                    tv_status.setOnClickListener {
                        requestStoragePermission()
                    }
                }
                ChooserVm.STATES.ERROR_DELETE_FILES -> {
                    showErrorDialog(
                            getString(R.string.failed_to_delete_file))
                    // After a failed delete, the list is rebuilt from whatever the view model
                    // reports next.
                    refresh()
                }
                ChooserVm.STATES.REFRESH -> {
                    refresh()
                }
            }
        })
    }

    private fun observeDocuments() {
        // Each emission is one document appended to the adapter, and null emissions are skipped.
        // Because refresh clears the adapter first, every prepare rebuilds the list from scratch.
        mVm.mldLastDoc.observe(this, Observer {
            it?.apply {
                mAdapter.addDocument(it)
            }
        })
    }

    private fun observeForEffectsIntent() {
        mVm.mldEffectsScreenIntent.observe(this, Observer {
            startActivity(it)
        })
        mVm.mldEffectsLoadingStatus.observe(this, Observer { status ->
            tv_loading_status?.text = status
        })
    }

    private fun observeForSelectedDocs() {
        // A positive count shows the selection toolbar with that number and zero restores the
        // default title. Null is ignored, and no branch handles a negative value.
        mAdapter.mldSelectedAmount.observe(this, Observer {
            it ?: return@Observer
            when {
                it > 0 -> {
                    showToolbarActions(it)
                }
                it == 0 -> {
                    hideToolbarActions()
                }
            }
        })
    }

    private fun initRv() {
        mAdapter.apply {
            // A tapped document is passed, together with the screen size, to the view model, which
            // later publishes the intent observed in observeForEffectsIntent.
            docsClickListener = (object :
                    ChooserAdapter.DocsClickListener {
                override fun onDocClicked(
                        bmp: Bitmap?,
                        uri: Uri,
                        name: String) {
                    mVm.prepareEffectsScreenIntent(
                            this@ChooserActivity,
                            getScreenDimens(),
                            bmp, uri, name)
                }
            })
        }

        rv_documents?.apply {
            // The span count 2 is also passed to the item decoration so its spacing matches the
            // two-column grid.
            layoutManager = GridLayoutManager(
                    context, 2)
            adapter = mAdapter
            addItemDecoration(
                    DocsItemDecorator(16, 2))
        }
    }

    private fun handleClicks() {
        // Each picker button checks its permission first and shows the permission dialog instead
        // of launching when the permission is missing.
        lottie_camera?.rxClick(Consumer {
            if (mPermissions
                            .isCameraPermissionGranted(this@ChooserActivity))
                useCameraForImage()
            else
                showCameraPermissionDialog()
        })

        lottie_picture?.rxClick(Consumer {
            if (mPermissions
                            .isStoragePermissionGranted(this@ChooserActivity))
                useMediaForImage()
            else
                showStoragePermissionDialog()
        })

        iv_chooser_share?.rxClick(Consumer {
            shareFilesIntent()
        })

        iv_chooser_delete?.rxClick(Consumer {
            // The delete only runs when the user confirms. The dialog names the file when exactly
            // one document is selected and otherwise shows the count; three selected documents,
            // for example, give a dialog with 3.
            val callback = object : YesNoDialog.YesNoCallback {
                override fun onOkClicked() {
                    mVm.deleteFiles(mAdapter.selectedDocs)
                }
            }
            if (mAdapter.selectedDocs
                            .size == 1)
                showDeleteDialog(
                        mAdapter.selectedDocs
                                .toList()[0].second.name,
                        callback)
            else
                showDeleteDialog(
                        mAdapter.selectedDocs.size,
                        callback)
        })

        iv_clear_selection?.rxClick(Consumer {
            mAdapter.clearSelection()
        })
    }

    internal fun refresh() {
        mAdapter.clearAll()
        // The view model receives whether storage permission is granted, along with the current
        // locale, and answers through mldStates and mldLastDoc.
        mVm.prepare(
                this@ChooserActivity,
                mPermissions
                        .isStoragePermissionGranted(
                                this@ChooserActivity),
                getLocale())
    }

    private fun useMediaForImage() {
        Intent().apply {
            setType(
                    "image/*")
            action =
                    Intent.ACTION_GET_CONTENT
        }.also {
            startActivityForResult(
                    Intent.createChooser(
                            it,
                            getString(
                                    R.string.select_image)),
                    GALLERY_REQUEST)
        }
    }

    private fun useCameraForImage() {
        try {
            // This uri is where the camera writes its output, and onActivityResult reads it back.
            // If it fails, the camera is not started.
            mPhotoUri = mVm
                    .getTempFileUri(this@ChooserActivity)
        } catch (error: Exception) {
            Timber.e(
                    error,
                    "Failed to save temp file")
            showErrorDialog(getString(R.string.something_went_wrong))
            return
        }
        // With EXTRA_OUTPUT, the camera app writes the image to mPhotoUri, so onActivityResult
        // does not read the image from the result intent.
        Intent(
                MediaStore
                        .ACTION_IMAGE_CAPTURE)
                .apply {
                    putExtra(
                            MediaStore
                                    .EXTRA_OUTPUT,
                            mPhotoUri)
                }.also {
                    startActivityForResult(
                            it,
                            CAMERA_REQUEST)
                }
    }

    /**
     * From Android N a configuration holds a locale list and the first entry is used; older
     * versions expose only the single deprecated locale field.
     */
    private fun getLocale(): Locale {
        return resources.configuration
                .let {
                    if (Build.VERSION.SDK_INT >=
                            Build.VERSION_CODES.N) {
                        it.locales[0]
                    } else {
                        @Suppress("DEPRECATION")
                        it.locale
                    }
                }
    }

    /**
     * Loading shows the overlay, hides the list and both picker buttons, and stops their
     * animations; passing false reverses all four views and restarts the animations.
     */
    internal fun toggleLoadingViews(isLoading: Boolean) {
        root_loading_chooser.visibility = when (isLoading) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        rv_documents.visibility = when (isLoading) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        lottie_camera.visibility = when (isLoading) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        lottie_picture.visibility = when (isLoading) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        toggleAnimations(!isLoading)
    }

    private fun showToolbarActions(selectedDocsAmount: Int) {
        // The title shows the count; for example, two selected documents format the selected
        // string with 2.
        tv_chooser_title.text = getString(
                R.string.selected, selectedDocsAmount)
        root_docs_actions?.visibility = View.VISIBLE
        iv_clear_selection?.visibility = View.VISIBLE
    }

    private fun hideToolbarActions() {
        tv_chooser_title.text = getString(R.string.select_image)
        root_docs_actions?.visibility = View.GONE
        iv_clear_selection?.visibility = View.GONE
        // The decoration refresh is posted to this thread's message queue, so it runs after the
        // current pass of view changes rather than during it.
        Handler().post {
            rv_documents
                    .invalidateItemDecorations()
        }
    }

    private fun shareFilesIntent() {
        // When more than one document is selected, all their uris are collected and sent through
        // shareMultiple; otherwise the first selected document goes to share. Every uri passes
        // through makeExternalUri before leaving the app.
        mAdapter.selectedDocs.apply {
            if (size > 1) {
                arrayListOf<Uri>().apply {
                    entries.forEach {
                        add(mVm.makeExternalUri(
                                this@ChooserActivity,
                                it.value.uri))
                    }
                }.also {
                    shareMultiple(it)
                }
            } else {
                mVm.makeExternalUri(
                        this@ChooserActivity,
                        toList().first().second.uri)
                        .also { share(it) }
            }
        }
    }

    companion object {
        /**
         * The request codes tell camera and gallery results apart in onActivityResult, and
         * PHOTO_URI is the bundle key under which mPhotoUri is saved and restored.
         */
        private const val CAMERA_REQUEST =
                123
        private const val GALLERY_REQUEST =
                321
        private const val PHOTO_URI =
                "photo-uri"
    }
}
