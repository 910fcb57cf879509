/*
 * Backs the document chooser screen by checking the docs folder, loading each stored file as an
 * MDoc with a decoded bitmap, deleting chosen documents, and turning a picked image into an Intent
 * for EffectActivity. Results go out only through LiveData: mldStates carries screen state,
 * mldLastDoc one document per emission, mldEffectsScreenIntent the finished intent and
 * mldEffectsLoadingStatus progress text. File work runs in RxJava chains on a new thread, with
 * results observed on the main thread. Every subscription goes into one CompositeDisposable, which
 * onCleared disposes after the temp folder is deleted. prepare starts the document read and must
 * be called on the main thread, since it uses setValue.
 */
package co.cyreno.docscanner.a_chooser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import co.cyreno.docscanner.R
import co.cyreno.docscanner.a_effect.EffectActivity
import co.cyreno.docscanner.base.BaseVm
import co.cyreno.docscanner.model.MDoc
import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.DateHelper
import co.cyreno.docscanner.util.FileHelper

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale

import timber.log.Timber

class ChooserVm(
        private var mDateHelper: DateHelper,
        fileHelper: FileHelper,
        bmpEncoder: BmpEncoder
): BaseVm(fileHelper, bmpEncoder) {

    /**
     * PROCESSING_IMAGE marks the start of building the effects intent, ERROR_BROKEN_IMAGE its
     * failure, ERROR_DELETE_FILES a failed delete, and REFRESH a finished delete.
     */
    enum class STATES {
        NEED_WRITE_PERMISSION,
        READY_TO_READ_DOCUMENTS,
        EMPTY_DOCUMENTS_FOLDER,
        PROCESSING_IMAGE,
        ERROR,
        ERROR_BROKEN_IMAGE,
        ERROR_DELETE_FILES,
        REFRESH
    }

    var mldStates: MutableLiveData<STATES> = MutableLiveData()
    /**
     * Set once per file, so observers must collect each value rather than keep only the latest; an
     * inactive LiveData observer only receives the last value.
     */
    var mldLastDoc: MutableLiveData<MDoc> = MutableLiveData()
    /**
     * Set on the main thread once for each successful prepareEffectsScreenIntent call.
     */
    var mldEffectsScreenIntent: MutableLiveData<Intent> = MutableLiveData()
    /** Change Effects-Screen loading status */
    var mldEffectsLoadingStatus: MutableLiveData<String> = MutableLiveData()

    /**
     * Holds every subscription made here so onCleared can stop them together.
     */
    private val mDisposables = CompositeDisposable()


    /**
     * Temp files from getTempFileUri are removed and running work is disposed once this
     * ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        mFiles.deleteTempFolder()
        mDisposables.dispose()
    }

    /** Prepare filesystem */
    fun prepare(context: Context, isStoragePermissionGranted: Boolean, locale: Locale) {
        // Without permission nothing touches storage and the screen is told to ask for it.
        if (isStoragePermissionGranted) {
            // The result of creating the folder is not used; the existence check below decides, so
            // a failed create ends in ERROR.
            mFiles.createDocsDir()

            if (mFiles.isDocsDirExists()) {
                // READY_TO_READ_DOCUMENTS is set before the read starts, and the read may later
                // replace it with EMPTY_DOCUMENTS_FOLDER or ERROR.
                mldStates.setValue(STATES.READY_TO_READ_DOCUMENTS)

                readDocuments(context, isStoragePermissionGranted, locale)
            } else {
                mldStates.setValue(STATES.ERROR)
            }
        } else {
            mldStates.setValue(STATES.NEED_WRITE_PERMISSION)
        }
    }


    /**
     * Read all files from folder
     */
    private fun readDocuments(context: Context, isStoragePermissionGranted: Boolean, locale: Locale) {
        if (!isStoragePermissionGranted) {
            mldStates.setValue(STATES.NEED_WRITE_PERMISSION)
            Timber.w("Permission not granted")
            return
        }

        // Flowable.just takes the list from getAllDocuments right away, on the calling thread;
        // only the per-file mapping below, bitmap decoding included, runs on the new thread.
        mDisposables.add(
            Flowable.just(mFiles.getAllDocuments())
                .flatMap { files ->
                    if (files.isEmpty()) {
                        // postValue is used because this runs on the worker thread; the empty
                        // stream then completes, so mldLastDoc is not touched.
                        mldStates.postValue(STATES.EMPTY_DOCUMENTS_FOLDER)
                        Flowable.empty()
                    } else {
                        Flowable.fromIterable(files)
                            .map { file ->
                                val uri = Uri.fromFile(file)
                                // Each file becomes one MDoc with its formatted modification date,
                                // name, file Uri and a bitmap decoded from that Uri, so three
                                // files give three emissions in listing order.
                                MDoc(
                                    mDateHelper.parseDate(locale, file.lastModified()),
                                    file.name,
                                    uri,
                                    mBmpEncoder.getBitmap(context, uri)
                                )
                            }
                    }
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        // observeOn puts this on the main thread, where setValue is allowed.
                        mldLastDoc.setValue(it)
                    },

                    Consumer { e ->
                        mldStates.postValue(STATES.ERROR)
                    }
                )
        )
    }



    /** Create temp file and return its Uri */
    @Throws(Exception::class)
    fun getTempFileUri(context: Context) = mFiles.createTempFileWithUri(context)


    /** Delete files from Storage */
    fun deleteFiles(docs: Map<String, MDoc>) {
        // Deletes each doc's Uri in map order on a worker thread, ignoring the keys; the Void
        // stream never emits, so the onNext consumer is empty.
        mDisposables.add(Flowable.create(FlowableOnSubscribe<Void> {
            docs.forEach { _, doc ->
                mFiles.deleteFile(doc.uri)
            }

            it.onComplete()
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {},

                Consumer { e ->
                    Timber.e(e, "Failed to remove images")
                    // An exception from one deletion stops the loop, and after an error the
                    // completion action never runs, so the screen gets only this state.
                    mldStates.setValue(STATES.ERROR_DELETE_FILES)
                },

                Action {
                    // Completion tells the screen to reload its document list.
                    mldStates.postValue(STATES.REFRESH)
                }
            )
        )
    }



    /** Replace a file-path Uri with an external (shareable) Uri */
    fun makeExternalUri(context: Context, uri: Uri) =
        mFiles.getUriForFile(context, File(uri.path))


    /**
     * Prepare cropped image for Effects Screen
     *
     * @param context Screen to open Effect-Screen
     * @param screenDimens Dimensions of the screen to resize image
     * @param targetBitmap If null, we process image from Uri
     * @param fileUri Uri
     */
    fun prepareEffectsScreenIntent(context: Activity, screenDimens: Point, targetBitmap: Bitmap?, fileUri: Uri, fileName: String) {
        // Runs on a new thread; doOnSubscribe posts PROCESSING_IMAGE first, and each stage posts
        // its progress text before it starts.
        mDisposables.add(Flowable.create(FlowableOnSubscribe<Intent> {
            // start loading
            mldEffectsLoadingStatus.postValue(context.getString(R.string.getting_file))

            // Get persistent uri
            val pdfUri = if (
                targetBitmap != null &&
                mBmpEncoder.isPdf(fileUri.path))
                // The bitmap is turned into a Uri only when one is given and isPdf accepts the
                // Uri's path; otherwise fileUri is used, and the elvis operators below also fall
                // back to fileUri if the result is null.
                getUriForBmp(context, targetBitmap) else fileUri

            // scale first
            mldEffectsLoadingStatus.postValue(context.getString(R.string.preparing_workspace_image))
            // The source is scaled to screenDimens, and a null result means the image could not be
            // read.
            val scaledUri = scaleByUri(context, pdfUri ?: fileUri, screenDimens)

            // emit the Effects-Screen intent
            mldEffectsLoadingStatus.postValue(context.getString(R.string.launching_a_rocket))
            if (scaledUri != null) {
                // The intent carries the scaled Uri, the unscaled source Uri and the file name.
                it.onNext(EffectActivity.intent(context, scaledUri, pdfUri ?: fileUri, fileName))
            } else {
                // This reaches the error consumer below, as does any exception thrown in this
                // block, and the screen then gets ERROR_BROKEN_IMAGE.
                it.onError(Throwable("Broken Image"))
            }

            it.onComplete()
        }, BackpressureStrategy.BUFFER)
            .doOnSubscribe { mldStates.postValue(STATES.PROCESSING_IMAGE) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    mldEffectsScreenIntent.setValue(it)
                },

                Consumer { e ->
                    Timber.e(e, "Failed to prepare image for Effect screen")
                    mldStates.setValue(STATES.ERROR_BROKEN_IMAGE)
                }
            ))
    }
}
