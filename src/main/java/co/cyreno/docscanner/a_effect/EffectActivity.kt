/*
 * Shows a document bitmap passed in by URI and lets the user apply brightness, contrast, color
 * filter and rotation previews, then share or save the result. The activity forwards each option
 * tap on the scaled bitmap to EffectVm and displays the bitmaps that EffectVm's effects observer
 * delivers in an ImageSwitcher. Save and share are sent to the view model with the original
 * bitmap, and their status observers drive the save dialog and toolbar. Three highlight ids
 * remember the selected option per group, so repeating a choice shakes its view instead of
 * reapplying it.
 */
package co.cyreno.docscanner.a_effect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import co.cyreno.docscanner.R
import co.cyreno.docscanner.a_chooser.ChooserActivity
import co.cyreno.docscanner.base.BaseBundleDelegateActivity
import co.cyreno.docscanner.base.BaseDialogActivity
import co.cyreno.docscanner.base.BaseInteractionDialog
import co.cyreno.docscanner.d_interaction.PositiveMessageDialog
import co.cyreno.docscanner.d_rate.RatePrefs
import co.cyreno.docscanner.d_rate.RateUsDialog
import co.cyreno.docscanner.d_save.FORMAT
import co.cyreno.docscanner.d_save.ISaveCallback
import co.cyreno.docscanner.d_save.SaveDialog

import com.google.android.material.floatingactionbutton.FloatingActionButton

import dagger.android.AndroidInjection

import io.reactivex.functions.Consumer

import javax.inject.Inject

class EffectActivity : BaseDialogActivity() {

    /**
     * Optional name from the intent; it decides in initUI whether defaults are applied, and it is
     * passed to getUri when sharing.
     */
    private var mBmpName: String? = null
    /**
     * Bitmap that every effect and rotation is applied to; null when the scaled URI extra was
     * absent, in which case option taps show an error dialog.
     */
    private var mBmpScaled: Bitmap? = null
    /**
     * Bitmap passed to saveFile and shareFile instead of the scaled one.
     */
    var mBmpOriginal: Bitmap? = null

    @Inject
    lateinit var mVmFactory: EffectVmFactory

    private val mShakeAnim by lazy { AnimationUtils.loadAnimation(this, R.anim.anim_shake) }
    private val mSpinAnim by lazy { AnimationUtils.loadAnimation(this, R.anim.anim_spin) }
    /**
     * Created lazily from the injected factory, so it must not be touched before
     * AndroidInjection.inject runs in onCreate.
     */
    val mVm by lazy { ViewModelProviders.of(this, mVmFactory)[EffectVm::class.java] }
    /**
     * On confirmation the save observer is registered first, then the save starts, so the LOADING
     * state can reach the dialog.
     */
    val mDialogSave by lazy { SaveDialog(this, object : ISaveCallback {
        override fun onFileSaveConfirmed(name: String, format: FORMAT, compression: Int) {
            hideKeyboard()
            observeForBmpSave()
            mVm.saveFile(mBmpOriginal, name, format, compression)
        }
    })}

    private fun observeForBmpSave() {
        // Every branch acts only while the save dialog is showing, so results that arrive after
        // onStop has dismissed it are ignored.
        mVm.setSaveStatusObserver(this, Observer {
            when (it) {
                EffectVm.SAVE.LOADING -> {
                    if (mDialogSave.isShowing) {
                        mDialogSave.startProgress()
                    }
                }
                EffectVm.SAVE.SUCCESS -> {
                    if (mDialogSave.isShowing) {
                        mDialogSave.stopProgress()
                        mDialogSave.dismiss()
                        showPositiveDialog(
                                getString(R.string.success),
                                BaseInteractionDialog.DEFAULT_DURATION,
                                object : PositiveMessageDialog.PositiveActionCallback {
                                    // After a successful save, the user goes to the rate dialog
                                    // when RatePrefs asks for it, otherwise straight back to the
                                    // chooser.
                                    override fun onOkClicked() {
                                        if (RatePrefs.needsRate()) {
                                            mRateDialog.show()
                                        } else {
                                            backToChooser()
                                        }
                                    }
                                })
                    }
                }
                EffectVm.SAVE.ERROR -> {
                    if (mDialogSave.isShowing) {
                        mDialogSave.showError()
                    }
                }
                else -> {

                }
            }
        })
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing ChooserActivity in the
     * task, and finish also closes this one.
     */
    private fun backToChooser() {
        startActivity(Intent(this, ChooserActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        finish()
    }

    val mRateDialog by lazy { RateUsDialog(this, RatePrefs) }

    /**
     * A value of -1 means that nothing in the group is highlighted yet; setBgColor skips it.
     */
    private var mLastHighlightedContrastId = -1
    private var mLastHighlightedColorId = -1
    private var mLastHighlightedBrightnessId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before anything that reads mVm, because mVm's
        // lazy initializer needs mVmFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_effect)
        RatePrefs.init(this)
        // Runs on every onCreate, so a recreation of the activity also counts as a launch.
        RatePrefs.launchCounter = RatePrefs.launchCounter + 1

        // The intent must be read before initUI, which uses mBmpName and mBmpScaled to pick the
        // startup path.
        readDataFromIntent()
        initUI()
        handleClicks()
        observeForBmpChanges()
        observeForBmpShare()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here also means that later save statuses are ignored, because the observer
        // checks isShowing.
        if (mDialogSave.isShowing) {
            mDialogSave.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both bitmaps are recycled only after super.onDestroy, and nothing in this class uses
        // them afterwards.
        mBmpScaled?.recycle()
        mBmpOriginal?.recycle()
        dispose()
    }

    private fun handleClicks() {
        findViewById<ImageView>(R.id.iv_share)?.rxClick(Consumer {
            mVm.shareFile(mBmpOriginal)
        })

        findViewById<ImageView>(R.id.iv_back)?.rxClick(Consumer {
            // Calls the superclass back handling directly.
            super.onBackPressed()
        })

        findViewById<FloatingActionButton>(R.id.fab_save)?.rxClick(Consumer {
            mDialogSave.show()
        })
    }

    /**
     * Other panels are closed before the chosen one is toggled, so at most one panel is open. For
     * example, with color open, a tap on brightness hides and untints color and then opens and
     * tints brightness; a second tap on brightness closes it.
     */
    fun onEffectTypeClick(v: View) {
        when (v.id) {
            R.id.iv_color -> {
                hideAllPanelsExcept(findViewById<View>(R.id.include_color_options).id)
                togglePanel(findViewById<View>(R.id.include_color_options), findViewById(R.id.iv_color))
            }
            R.id.iv_brightness -> {
                hideAllPanelsExcept(findViewById<View>(R.id.include_brightness_options).id)
                togglePanel(findViewById<View>(R.id.include_brightness_options), findViewById(R.id.iv_brightness))
            }
            R.id.iv_contrast -> {
                hideAllPanelsExcept(findViewById<View>(R.id.include_contrast_options).id)
                togglePanel(findViewById<View>(R.id.include_contrast_options), findViewById(R.id.iv_contrast))
            }
            R.id.iv_rotate -> {
                mBmpScaled?.let {
                    // Rotation acts on the scaled bitmap only and leaves the highlighted options
                    // unchanged.
                    mVm.rotateCCW(it)
                } ?: run {
                    showErrorDialog(getString(R.string.failed_to_perform_this_action))
                }
            }
        }
    }

    /**
     * The highlight moves before the effect is requested; tapping the option that is already
     * highlighted only shakes it. Without a scaled bitmap, neither the highlight nor the effect
     * changes.
     */
    fun onContrastOptionClick(v: View) {
        mBmpScaled?.let {
            if (mLastHighlightedContrastId != v.id) {
                highlightContrast(v.id)
                mVm.applyContrast(it, getContrastByViewId(v.id))
            } else {
                shake(v.id)
            }
        } ?: run {
            showErrorDialog(getString(R.string.failed_to_perform_this_action))
        }
    }

    /**
     * iv_contrast_0 has no branch of its own, so it takes the else value, CONTRAST_0.
     */
    private fun getContrastByViewId(vId: Int) = when (vId) {
        R.id.iv_contrast_neg_2 -> {
            EffectVm.CONTRAST_NEG_2
        }
        R.id.iv_contrast_neg_1 -> {
            EffectVm.CONTRAST_NEG_1
        }
        R.id.iv_contrast_1 -> {
            EffectVm.CONTRAST_1
        }
        R.id.iv_contrast_2 -> {
            EffectVm.CONTRAST_2
        }
        else -> {
            EffectVm.CONTRAST_0
        }
    }

    fun onBrightnessOptionClick(v: View) {
        mBmpScaled?.let {
            if (mLastHighlightedBrightnessId != v.id) {
                highlightBrightness(v.id)
                mVm.applyBrightness(it, getBrightnessByViewId(v.id))
            } else {
                shake(v.id)
            }
        } ?: run {
            showErrorDialog(getString(R.string.failed_to_perform_this_action))
        }
    }

    /**
     * Unknown ids fall back to BRIGHTNESS_0, the same value as iv_brightness_0.
     */
    private fun getBrightnessByViewId(vId: Int) = when (vId) {
        R.id.iv_brightness_0 -> {
            EffectVm.BRIGHTNESS_0
        }
        R.id.iv_brightness_1 -> {
            EffectVm.BRIGHTNESS_1
        }
        R.id.iv_brightness_2 -> {
            EffectVm.BRIGHTNESS_2
        }
        R.id.iv_brightness_neg_2 -> {
            EffectVm.BRIGHTNESS_NEG_2
        }
        R.id.iv_brightness_neg_1 -> {
            EffectVm.BRIGHTNESS_NEG_1
        }
        else -> {
            EffectVm.BRIGHTNESS_0
        }
    }

    /**
     * Works the same way as onContrastOptionClick, but for the color filter group.
     */
    fun onColorOptionClick(v: View) {
        mBmpScaled?.let {
            if (mLastHighlightedColorId != v.id) {
                highlightColorFilter(v.id)
                mVm.applyColorFilter(it, getColorFilterByViewId(v.id))
            } else {
                shake(v.id)
            }
        } ?: run {
            showErrorDialog(getString(R.string.failed_to_perform_this_action))
        }
    }

    /**
     * iv_color_original and any other id map to ORIGINAL.
     */
    private fun getColorFilterByViewId(vId: Int) = when (vId) {
        R.id.iv_color_gray -> EffectVm.FILTER.GRAY
        R.id.iv_color_sepia -> EffectVm.FILTER.SEPIA
        else -> EffectVm.FILTER.ORIGINAL
    }

    private fun observeForBmpShare() {
        // LOADING turns the share icon into a spinner, and both SUCCESS and ERROR restore it.
        mVm.setShareStatusObserver(this, Observer {
            when (it) {
                EffectVm.SHARE.LOADING -> {
                    startShareProcess()
                }
                EffectVm.SHARE.SUCCESS -> {
                    endShareProcess()
                }
                EffectVm.SHARE.ERROR -> {
                    endShareProcess()
                    showErrorDialog(getString(R.string.failed_to_perform_this_action))
                }
                else -> {

                }
            }
        })

        // A non-null result is turned into a Uri together with mBmpName and handed to share; null
        // shows the error dialog.
        mVm.setShareFileObserver(this, Observer {
            if (it != null) {
                share(mVm.getUri(this, mBmpName, it))
            } else {
                showErrorDialog(getString(R.string.failed_to_perform_this_action))
            }
        })
    }

    private fun observeForBmpChanges() {
        // Each delivered bitmap is wrapped in a new drawable, so the switcher animates the change,
        // and null clears the image.
        mVm.setEffectsObserver(this, Observer {
            findViewById<ImageSwitcher>(R.id.iv_source_bitmap)?.apply {
                setImageDrawable(if (it != null) BitmapDrawable(
                        resources,
                        it
                ) else null)
            }
        })
    }

    private fun initUI() {
        findViewById<ImageSwitcher>(R.id.iv_source_bitmap)?.apply {
            // The factory has to be in place before the first setImageDrawable, because the
            // switcher builds its child ImageViews from it.
            setFactory {  ImageView(applicationContext).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                adjustViewBounds = true
            } }
            inAnimation = AnimationUtils.loadAnimation(this@EffectActivity, R.anim.anim_alpha_scale_in)
            outAnimation = AnimationUtils.loadAnimation(this@EffectActivity, R.anim.anim_alpha_scale_out)
        }

        // When a name was passed in, the default options are only highlighted and the bitmap is
        // shown unchanged. Without a name, the defaults are actually applied: BRIGHTNESS_0,
        // CONTRAST_0 (iv_contrast_0 falls to the else branch) and the gray filter.
        if (mBmpName != null && mBmpName?.isNotEmpty() == true) {
            highlightBrightness(R.id.iv_brightness_0)
            highlightContrast(R.id.iv_contrast_0)
            highlightColorFilter(R.id.iv_color_original)

            mVm.setWorkingBitmap(mBmpScaled)
        } else {
            onBrightnessOptionClick(findViewById(R.id.iv_brightness_0))
            onContrastOptionClick(findViewById(R.id.iv_contrast_0))
            onColorOptionClick(findViewById(R.id.iv_color_gray))
        }
    }

    /**
     * All shakes share one Animation instance.
     */
    private fun shake(viewId: Int) {
        findViewById<View>(viewId)?.apply {
            startAnimation(mShakeAnim)
        }
    }

    /**
     * Visibility and icon tint change together, so a tinted icon always marks its open panel.
     */
    private fun togglePanel(panel: View, iv: ImageView) {
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
            unTint(iv)
        } else {
            panel.visibility = View.VISIBLE
            tint(iv)
        }
    }

    /**
     * Each panel is compared against panelId by its view id; a match stays as it is and any other
     * visible panel is hidden and its icon untinted.
     */
    private fun hideAllPanelsExcept(panelId: Int) {
        if (panelId != findViewById<View>(R.id.include_contrast_options).id) {
            if (findViewById<View>(R.id.include_contrast_options).visibility == View.VISIBLE) {
                findViewById<View>(R.id.include_contrast_options).visibility = View.GONE
                unTint(findViewById(R.id.iv_contrast))
            }
        }

        if (panelId != findViewById<View>(R.id.include_brightness_options).id) {
            if (findViewById<View>(R.id.include_brightness_options).visibility == View.VISIBLE) {
                findViewById<View>(R.id.include_brightness_options).visibility = View.GONE
                unTint(findViewById(R.id.iv_brightness))
            }
        }

        if (panelId != findViewById<View>(R.id.include_color_options).id) {
            if (findViewById<View>(R.id.include_color_options).visibility == View.VISIBLE) {
                findViewById<View>(R.id.include_color_options).visibility = View.GONE
                unTint(findViewById(R.id.iv_color))
            }
        }
    }

    /**
     * The previous option is reset to green and the new one turned green_light. For example,
     * starting from -1, selecting iv_brightness_0 skips the reset and colors only that view;
     * selecting iv_brightness_1 afterwards resets iv_brightness_0 to green.
     */
    private fun highlightBrightness(target: Int) {
        if (mLastHighlightedBrightnessId != target) {
            setBgColor(mLastHighlightedBrightnessId, R.color.green)
            mLastHighlightedBrightnessId = target
            setBgColor(mLastHighlightedBrightnessId, R.color.green_light)
        }
    }

    private fun highlightColorFilter(target: Int) {
        if (mLastHighlightedColorId != target) {
            setBgColor(mLastHighlightedColorId, R.color.green)
            mLastHighlightedColorId = target
            setBgColor(mLastHighlightedColorId, R.color.green_light)
        }
    }

    private fun highlightContrast(target: Int) {
        if (mLastHighlightedContrastId != target) {
            setBgColor(mLastHighlightedContrastId, R.color.green)
            mLastHighlightedContrastId = target
            setBgColor(mLastHighlightedContrastId, R.color.green_light)
        }
    }

    /**
     * Ids of -1 are skipped so that the first highlight in a group needs no previous view.
     */
    private fun setBgColor(ivId: Int, colorId: Int) {
        if (ivId != -1 && colorId != -1) {
            findViewById<ImageView>(ivId)?.apply {
                setBackgroundColor(ContextCompat.getColor(this@EffectActivity, colorId))
            }
        }
    }

    /**
     * The share icon spins with a loading image and the title reads as processing until
     * endShareProcess restores both.
     */
    private fun startShareProcess() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.processing)
        findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_loading)
        findViewById<ImageView>(R.id.iv_share).startAnimation(mSpinAnim)
    }

    private fun endShareProcess() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.effect)
        findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share)
        findViewById<ImageView>(R.id.iv_share).clearAnimation()
    }

    /**
     * SRC_IN keeps the icon's shape and replaces its color with orange_light.
     */
    private fun tint(iv: ImageView) {
        iv.run {
            setColorFilter(ContextCompat.getColor(this@EffectActivity, R.color.orange_light), PorterDuff.Mode.SRC_IN)
        }
    }

    private fun unTint(iv: ImageView) {
        iv.run {
            setColorFilter(ContextCompat.getColor(this@EffectActivity, R.color.green), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * A missing extra leaves the matching field null; Uri strings are parsed back from the form
     * that intent() stores.
     */
    private fun readDataFromIntent() {
        mBmpName = intent?.extras?.argBmpName
        mBmpScaled = intent?.extras?.argBitmapScaledUri?.let {
            mVm.getBitmapFromUri(this, Uri.parse(it))
        }
        mBmpOriginal = intent?.extras?.argBitmapOriginalUri?.let {
            mVm.getBitmapFromUri(this, Uri.parse(it))
        }
    }

    companion object {

        /**
         * The bundle is accessed through string-keyed delegates; these keys must match on both the
         * write and the read side.
         */
        private var Bundle.argBitmapScaledUri: String? by BaseBundleDelegateActivity.BundleDelegate.String(
                "arg-bitmap-scaled-uri"
        )
        private var Bundle.argBitmapOriginalUri: String? by BaseBundleDelegateActivity.BundleDelegate.String(
                "arg-bitmap-original-uri"
        )
        private var Bundle.argBmpName: String? by BaseBundleDelegateActivity.BundleDelegate.String(
                "arg-bitmap-bmp-name"
        )

        /**
         * originalCroppedUri has no default, so callers that skip scaledCroppedUri must pass it by
         * name. Only non-null arguments are written, so absent keys read back as null.
         */
        fun intent(
                activity: Activity,
                scaledCroppedUri: Uri? = null,
                originalCroppedUri: Uri?,
                fileName: String? = null
        ): Intent {
            return Intent(activity, EffectActivity::class.java).apply {
                val bundle = Bundle()
                scaledCroppedUri?.let {
                    bundle.argBitmapScaledUri = scaledCroppedUri.toString()
                }
                originalCroppedUri?.let {
                    bundle.argBitmapOriginalUri = originalCroppedUri.toString()
                }
                fileName?.let {
                    bundle.argBmpName = fileName
                }
                putExtras(bundle)
            }
        }
    }
}
