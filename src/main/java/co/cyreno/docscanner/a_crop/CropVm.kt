/*
 * Loads and keeps the original bitmap, then on request runs a perspective distortion of it on a
 * new thread and scales the result against the screen size. It writes both bitmaps out as Uris and
 * publishes an EffectActivity intent through LiveData. Progress text goes to mldCropStatus and
 * PROCESSING or ERROR goes to mldCropState, while success shows up only as a new mldEffectIntent
 * value. getOriginalBitmap must run before distortImages, or the stream fails. onCleared disposes
 * subscriptions, deletes the temp folder and recycles the original.
 */
package co.cyreno.docscanner.a_crop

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
import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.FileHelper

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class CropVm(
    fileHelper: FileHelper,
    bmpEncoder: BmpEncoder
) : BaseVm(fileHelper, bmpEncoder) {

    // data
    private val mDisposables = CompositeDisposable()
    /**
     * Set only by getOriginalBitmap, read on the worker thread in distortImages and recycled in
     * onCleared.
     */
    private var mBmpOriginal: Bitmap? = null

    // outputs
    val mldCropStatus = MutableLiveData<String>()
    /**
     * Only PROCESSING and ERROR are ever posted; a finished crop is signalled by mldEffectIntent
     * instead.
     */
    val mldCropState = MutableLiveData<STATE>()
    /**
     * Written with value rather than postValue, because the subscriber receives results on the
     * main thread.
     */
    val mldEffectIntent = MutableLiveData<Intent>()

    // state
    enum class STATE { PROCESSING, ERROR }

    /**
     * ON CLEARED
     */
    override fun onCleared() {
        super.onCleared()
        // Disposing first means no intent or status is delivered to observers once the ViewModel
        // is gone.
        mDisposables.dispose()
        mFiles.deleteTempFolder()
        // Any bitmap returned earlier by getOriginalBitmap is this same object, so callers cannot
        // use it after clearing.
        mBmpOriginal?.recycle()
    }

    fun getOriginalBitmap(context: Context, originalBmpUri: Uri): Bitmap? {
        // Stores the result even when it is null, and that result becomes the only source
        // distortImages reads.
        return getBitmapFromUri(context, originalBmpUri).also { mBmpOriginal = it }
    }

    /**
     * DISTORTING
     */
    fun distortImages(activity: Activity, vDistort: PerspectiveDistortView, screenDimens: Point) {
        // Declared outside the Flowable so that the completion callback can recycle them after the
        // intent is built.
        var bmpOriginalCropped: Bitmap? = null
        var bmpScaledCropped: Bitmap? = null

        mDisposables.add(
            Flowable.create<Intent>({ emitter: FlowableEmitter<Intent> ->
                if (mBmpOriginal == null) {
                    // Fires when getOriginalBitmap never ran or returned null; the later
                    // onComplete is then ignored because the emitter has already terminated.
                    emitter.onError(Throwable("Original bmp is null"))
                } else mBmpOriginal?.let { original ->
                    // distort original bitmap
                    mldCropStatus.postValue(activity.getString(R.string.distorting_original_image))
                    // Runs on the worker thread, which is why every status update here uses
                    // postValue.
                    bmpOriginalCropped = vDistort.distortOriginalImage(original)

                    // scale cropped bitmap
                    mldCropStatus.postValue(activity.getString(R.string.preparing_workspace_image))
                    // A null distortion result leaves this null too, and the flow then falls into
                    // the ERROR branch below.
                    bmpScaledCropped = bmpOriginalCropped?.let {
                        scaleByBitmap(
                            it,
                            screenDimens
                        )
                    }

                    // finalize intent params
                    mldCropStatus.postValue(activity.getString(R.string.locating_results))
                    // The intent carries Uris, not bitmaps, so each bitmap is written out through
                    // getUriForBmp first.
                    val scaledUri = bmpScaledCropped?.let { getUriForBmp(activity, it) }
                    val originalUri = bmpOriginalCropped?.let {
                        getUriForBmp(
                            activity,
                            it
                        )
                    }

                    // onNext intent if neither uri is null
                    if (scaledUri == null || originalUri == null) {
                        // Any one null Uri fails the whole crop; for example, a saved original
                        // with no saved scaled copy still ends here.
                        mldCropState.postValue(STATE.ERROR)
                        emitter.onError(Throwable("Failed to distort images"))
                    } else {
                        emitter.onNext(
                            EffectActivity.intent(
                                activity,
                                scaledUri,
                                originalUri
                            )
                        )
                    }
                }
                // On the success path this triggers the completion callback, which frees both
                // cropped bitmaps.
                emitter.onComplete()
            }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Posted as soon as the subscription starts, before any work begins on the
                    // worker thread.
                    mldCropState.postValue(STATE.PROCESSING)
                }
                .subscribe({
                    mldCropStatus.postValue(activity.getString(R.string.launching_a_rocket))
                    mldEffectIntent.value = it
                }, {
                    Timber.e(it, "Failed to distort bitmaps")
                    mldCropState.postValue(STATE.ERROR)
                }, {
                    // By this point both bitmaps have been written to the Uris inside the intent,
                    // so the in-memory copies are released.
                    bmpOriginalCropped?.recycle()
                    bmpScaledCropped?.recycle()
                })
        )
    }

}
