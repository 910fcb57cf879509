/*
 * Holds the current rotation, contrast, brightness and color filter. Each time one of them
 * changes, it rebuilds an edited bitmap from a source the caller passes in and publishes it
 * through mldEffectsBitmap. Edits do not stack, because applyEffects always starts from the bitmap
 * it is given, so results depend on callers passing the same unedited source each time. The same
 * pipeline is replayed on a new thread for sharing and, with compression added, for saving as PNG
 * or PDF. Status enums report progress through private LiveData that screens attach to with the
 * set*Observer methods.
 */
package co.cyreno.docscanner.a_effect

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import co.cyreno.docscanner.base.BaseVm
import co.cyreno.docscanner.d_save.FORMAT
import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.FileHelper

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import timber.log.Timber

class EffectVm(
    fileHelper: FileHelper,
    bmpEncoder: BmpEncoder
) : BaseVm(fileHelper, bmpEncoder) {

    // data
    private val mDisposables = CompositeDisposable()

    // state variables
    private var mCurrentBrightness = DEFAULT_BRIGHTNESS
    /**
     * Together with the neighbouring fields, this is the whole edit state; applyEffects reads it
     * on the main thread and on share and save worker threads alike.
     */
    private var mCurrentContrast = DEFAULT_CONTRAST
    private var mCurrentColorFilter = DEFAULT_FILTER
    private var mCurrentAngle = DEFAULT_ANGLE

    // outputs
    private var mldEffectsBitmap = MutableLiveData<Bitmap>()
    private var mldShareStatus = MutableLiveData<SHARE>()
    /**
     * Holds the fully edited bitmap to share, and is set before SHARE.SUCCESS is published.
     */
    private var mldShareFile = MutableLiveData<Bitmap>()
    private var mldSave = MutableLiveData<SAVE>()

    // state
    enum class FILTER { ORIGINAL, GRAY, SEPIA }
    enum class SHARE { LOADING, ERROR, SUCCESS }
    enum class SAVE { LOADING, ERROR, SUCCESS }

    /**
     * ON CLEARED
     */
    override fun onCleared() {
        super.onCleared()
        // With every setting at its default, applyEffects returns its input unchanged, so this
        // value may be the source bitmap itself; setWorkingBitmap can also store a caller's bitmap
        // here directly.
        mldEffectsBitmap.value?.recycle()
        mFiles.deleteTempFolder()
        mDisposables.dispose()
    }

    /**
     * LOAD WORKING BITMAP
     */
    fun setWorkingBitmap(bmp: Bitmap?) {
        // Publishes the bitmap as-is, without applying the current effects, and must run on the
        // main thread because it uses value.
        mldEffectsBitmap.value = bmp
    }

    /**
     * ROTATING / MODIFYING SINGLE PARAMER
     */
    fun rotateCCW(bmp: Bitmap) {
        // Kotlin's remainder keeps the sign of the dividend, so the angle stays in (-360, 0]: 0 →
        // -90 → -180 → -270 → -0. Since -0f equals 0f, rotation is skipped again after four turns.
        mCurrentAngle = (mCurrentAngle - 90f) % -360f
        mldEffectsBitmap.value = applyEffects(bmp)
    }

    fun applyContrast(bmp: Bitmap, newContrast: Float) {
        // Equal values return early, so repeating the same level does not rerun the whole
        // pipeline.
        if (mCurrentContrast != newContrast) {
            mCurrentContrast = newContrast
            mldEffectsBitmap.value = applyEffects(bmp)
        }
    }

    fun applyBrightness(bmp: Bitmap, newBrightness: Float) {
        if (mCurrentBrightness != newBrightness) {
            mCurrentBrightness = newBrightness
            mldEffectsBitmap.value = applyEffects(bmp)
        }
    }

    fun applyColorFilter(original: Bitmap, filter: FILTER) {
        if (mCurrentColorFilter != filter) {
            mCurrentColorFilter = filter
            mldEffectsBitmap.value = applyEffects(original)
        }
    }

    /**
     * Steps run in a fixed order: rotate, contrast, brightness, filter. A step is skipped when its
     * value equals the default. For example, contrast 1.45 with SEPIA runs setContrast and then
     * toSepia only.
     */
    private fun applyEffects(bmp: Bitmap): Bitmap {
        var modifiedBmp = bmp

        // rotating
        if (mCurrentAngle != DEFAULT_ANGLE)
            modifiedBmp = mBmpEncoder.rotateCCW(modifiedBmp, mCurrentAngle)

        // contrast
        if (mCurrentContrast != DEFAULT_CONTRAST)
            modifiedBmp = mBmpEncoder.setContrast(modifiedBmp, mCurrentContrast)

        // brightness
        if (mCurrentBrightness != DEFAULT_BRIGHTNESS)
            modifiedBmp = mBmpEncoder.setBrightness(modifiedBmp, mCurrentBrightness)

        // filter
        if (mCurrentColorFilter != DEFAULT_FILTER)
            // The ORIGINAL branch only keeps the when exhaustive; the check above already excludes
            // it.
            modifiedBmp = when (mCurrentColorFilter) {
                FILTER.GRAY -> mBmpEncoder.toBlackWhite(modifiedBmp)
                FILTER.ORIGINAL -> modifiedBmp
                FILTER.SEPIA -> mBmpEncoder.toSepia(modifiedBmp)
            }

        return modifiedBmp
    }

    /**
     * EXPORTING
     */
    fun shareFile(target: Bitmap?) {
        // A null target reports ERROR at once on the calling thread, and no background work is
        // started.
        if (target == null) mldShareStatus.value = SHARE.ERROR
        else {
            mDisposables.add(
                Flowable.create<Bitmap>({ emitter: FlowableEmitter<Bitmap> ->
                    emitter.onNext(applyEffects(target))
                }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        mldShareStatus.postValue(SHARE.LOADING)
                    }
                    .subscribe({
                        // The file is set before the status, so a SUCCESS observer can already
                        // read the shared bitmap.
                        mldShareFile.value = it
                        mldShareStatus.value = SHARE.SUCCESS
                    }, {
                        Timber.e(it, "Failed to share bitmap")
                        mldShareStatus.value = SHARE.ERROR
                    })
            )
        }
    }

    fun saveFile(
        target: Bitmap?,
        name: String,
        format: FORMAT,
        compression: Int
    ) {
        if (target == null) mldSave.value = SAVE.ERROR
        else {
            mDisposables.add(
                Flowable.create<Int>({ emitter: FlowableEmitter<Int> ->
                    val modifiedBitmap = applyEffects(target)
                    // Compression runs after all effects, so the saved file reflects the edited
                    // pixels.
                    val compressedBitmap = mBmpEncoder.compressBmpByPercent(
                        modifiedBitmap,
                        compression.toFloat()
                    )
                    val success = when (format) {
                        FORMAT.PNG -> mFiles.saveDocumentPng(compressedBitmap, name)
                        FORMAT.PDF -> mFiles.saveDocumentPdf(compressedBitmap, name)
                    }
                    // The emitted 1 carries no meaning; only the onNext signal itself turns into
                    // SAVE.SUCCESS.
                    if (success) emitter.onNext(1)
                    else emitter.onError(Throwable("Failed to save document"))
                }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { mldSave.value = SAVE.LOADING }
                    .subscribe({ mldSave.value = SAVE.SUCCESS }, {
                        Timber.e(it, "Failed to save bitmap")
                        mldSave.value = SAVE.ERROR
                    })
            )
        }
    }

    /**
     * HELPERS
     */
    fun getUri(context: Context, name: String?, bmp: Bitmap): Uri? {
        // An existing saved document with this name is reused; otherwise the bitmap is written to
        // a temp file and that file's Uri is returned.
        val file: File? = mFiles.getDocumentFileByName(name)
        if (file == null) return mFiles.getUriForFile(
            context,
            mFiles.createTempFile(bmp)
        )
        return mFiles.getUriForFile(context, file)
    }

    /**
     * OBSERVERS
     */
    fun setEffectsObserver(owner: LifecycleOwner, observer: Observer<Bitmap>) {
        // The LiveData fields stay private, and views attach through these methods, bound to the
        // owner's lifecycle.
        mldEffectsBitmap.observe(owner, observer)
    }

    fun setShareFileObserver(owner: LifecycleOwner, observer: Observer<Bitmap>) {
        mldShareFile.observe(owner, observer)
    }

    fun setShareStatusObserver(owner: LifecycleOwner, observer: Observer<SHARE>) {
        mldShareStatus.observe(owner, observer)
    }

    fun setSaveStatusObserver(owner: LifecycleOwner, observer: Observer<SAVE>) {
        mldSave.observe(owner, observer)
    }

    /**
     * The slider levels map to contrast values 1.0 to 1.6 in steps of 0.15, and to brightness
     * values from -10 up to 100.
     */
    companion object {

        // top editor constants
        const val CONTRAST_NEG_2 = 1.0f
        const val CONTRAST_NEG_1 = 1.15f
        const val CONTRAST_0 = 1.3f
        const val CONTRAST_1 = 1.45f
        const val CONTRAST_2 = 1.6f

        const val BRIGHTNESS_NEG_2 = -10f
        const val BRIGHTNESS_NEG_1 = 20f
        const val BRIGHTNESS_0 = 40f
        const val BRIGHTNESS_1 = 60f
        const val BRIGHTNESS_2 = 100f

        // initial params
        private const val DEFAULT_CONTRAST = CONTRAST_NEG_1
        /**
         * The defaults equal the NEG_1 levels, so choosing that level makes applyEffects skip the
         * step entirely.
         */
        private const val DEFAULT_BRIGHTNESS = BRIGHTNESS_NEG_1
        private const val DEFAULT_ANGLE = 0f
        private val DEFAULT_FILTER = FILTER.ORIGINAL

    }

}
