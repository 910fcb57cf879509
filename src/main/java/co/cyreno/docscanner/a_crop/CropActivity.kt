/*
 * Shows a picked image scaled to fill its frame, lays a PerspectiveDistortView over it for
 * choosing the crop area, and hands the crop to CropVm. The image uri arrives as a Bundle extra
 * written by intent() and read back in handleWorkspaceUI(). onCreate injects the factory, builds
 * the workspace, sets up the ratio and lock switches, then observes the view model, whose LiveData
 * drive navigation, status text and the processing state. Click handlers are bound only after the
 * distortion view exists, inside a posted layout callback.
 */
package co.cyreno.docscanner.a_crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders

import co.cyreno.docscanner.R
import co.cyreno.docscanner.a_chooser.ChooserActivity
import co.cyreno.docscanner.a_crop.CropVm.STATE
import co.cyreno.docscanner.a_crop.PerspectiveDistortView.PROPORTION
import co.cyreno.docscanner.base.BaseBundleDelegateActivity
import co.cyreno.docscanner.base.BaseDialogActivity

import dagger.android.AndroidInjection

import javax.inject.Inject

class CropActivity : BaseDialogActivity() {

    /**
     * argBitmapUri is the one key shared by intent() when writing and handleWorkspaceUI() when
     * reading, so both sides must go through this extension.
     */
    companion object {
        /**
         * Delegate to save and restore [argBitmapUri] in a [Bundle]
         */
        private val argBitmapUriDelegate = BaseBundleDelegateActivity.BundleDelegate.String("arg-bitmap-uri")

        /**
         * Extension property with getter and setter to save the bitmap uri
         */
        private var Bundle.argBitmapUri: String? by argBitmapUriDelegate

        /**
         * @return [Intent] to start [CropActivity]
         */
        fun intent(activity: ChooserActivity, bitmapUri: Uri?): Intent =
                Intent(activity, CropActivity::class.java).apply {
                    // When no uri is given no extras are added, so handleWorkspaceUI later reads
                    // null and shows the failed_to_locate_image dialog.
                    bitmapUri?.let {
                        val bundle = Bundle().apply {
                            argBitmapUri = it.toString()
                        }
                        putExtras(bundle)
                    }
                }
    }

    @Inject
    lateinit var mVmFactory: CropVmFactory

    /**
     * Created on first access because mVmFactory is only set by AndroidInjection.inject in
     * onCreate; touching mVm earlier would read an uninitialized lateinit.
     */
    private val mVm by lazy {
        ViewModelProviders.of(this, mVmFactory)[CropVm::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before handleWorkspaceUI, which is the first
        // code to read mVm.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_crop)

        // Display the original picture and attach the distortion view
        handleWorkspaceUI()

        // Use ImageSwitcher to animate between different drawables
        handleActionsUI()
        observeForCrop()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    private fun observeForCrop() {
        // handle cropped image navigation
        mVm.mldEffectIntent.observe(this) { intent ->
            startActivity(intent)
        }

        // Show the current crop status text
        mVm.mldCropStatus.observe(this) { text ->
            findViewById<TextView>(R.id.tv_crop_status)?.apply {
                this.text = text
            }
        }
        // Only ERROR and PROCESSING change the controls; ERROR re-enables them, and any other
        // state leaves the screen as it is.
        mVm.mldCropState.observe(this) { state ->
            state?.let {
                when (it) {
                    STATE.ERROR -> {
                        handleUiChanges(isProcessing = false)
                    }
                    STATE.PROCESSING -> {
                        handleUiChanges(isProcessing = true)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Controls are re-enabled on every resume, so coming back from the screen started by
        // mldEffectIntent leaves the workspace usable even if no ERROR state arrived.
        handleUiChanges(isProcessing = false)
    }

    private fun handleActionsUI() {
        val inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left)
        val outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right)
        findViewById<ImageSwitcher>(R.id.switch_ratio)?.apply {
            // The factory supplies the views the ImageSwitcher swaps between; each gets the green
            // tint, so icons set later via setImageResource are tinted too.
            setFactory {
                // create new ImageView
                val iconView = ImageView(applicationContext)
                // Apply default tint
                iconView.colorFilter = //  Get color for specified color id
                        PorterDuffColorFilter(
                                ResourcesCompat.getColor(iconView.resources, R.color.green, null),// Get color for specified color id
                                PorterDuff.Mode.SRC_ATOP)
                iconView
            }

            // The starting icon is chosen from PerspectiveDistortView.DEFAULT_PROPORTION; later
            // clicks replace it from vDistort.multiplier.
            setImageResource(getDocFormatDrawable(PerspectiveDistortView.DEFAULT_PROPORTION))

            // declare the animations to use in and out of this view
            setInAnimation(inAnimation)
            setOutAnimation(outAnimation)
        }

        findViewById<ImageSwitcher>(R.id.switch_proportions_lock)?.apply {
            setFactory {
                // create new ImageView
                val iconView = ImageView(applicationContext)
                // Apply default tint
                iconView.colorFilter = //  Get color for specified color id
                        PorterDuffColorFilter(
                                ResourcesCompat.getColor(iconView.resources, R.color.green, null),// Get color for specified color id
                                PorterDuff.Mode.SRC_ATOP)
                iconView
            }
            // Starts on the unlocked icon; clicks replace it from vDistort.isProportionsLocked.
            setImageResource(getLockProportionDrawable(isLocked = false))
            setInAnimation(inAnimation)
            setOutAnimation(outAnimation)
        }

        // Init title text
        findViewById<TextView>(R.id.tv_title).apply {
            text = getString(R.string.crop_area)
        }
    }

    /**
     * Each error dialog ends setup early; the elvis after post only fires when iv_bitmap is
     * missing, because post itself returns a non-null Boolean.
     */
    private fun handleWorkspaceUI() {
        // Load Bitmap from argument
        val bitmapUri = intent?.extras?.argBitmapUri
        // A missing extra means intent() got a null uri; returning here means no distortion view
        // or click handlers are set up.
        if (bitmapUri == null) {
            showErrorDialog(getString(R.string.failed_to_locate_image))
            return
        }
        val srcBitmap = mVm.getOriginalBitmap(this, Uri.parse(bitmapUri))
        if (srcBitmap == null) {
            showErrorDialog(getString(R.string.failed_to_select_image))
            return
        }

        // Display the original bitmap
        findViewById<ImageView>(R.id.iv_bitmap)?.setImageBitmap(srcBitmap)

        // Change the bitmap height and width according to available screen size
        findViewById<ImageView>(R.id.iv_bitmap)?.post {
            // The scale factors map the bitmap onto the view's size, read inside post so height
            // and width are available. Example: a 2000x4000 bitmap in an 800x1000 view gives wTrim
            // 0.4 and hTrim 0.25, so the scaled bitmap is 800x1000, the view's exact size, with
            // each axis scaled separately.
            val hTrim = findViewById<ImageView>(R.id.iv_bitmap).height.toFloat() / srcBitmap.height
            val wTrim = findViewById<ImageView>(R.id.iv_bitmap).width.toFloat() / srcBitmap.width

            // Scale the original bitmap according to avail space
            val trimmedBitmap =
                    Bitmap.createScaledBitmap(
                            srcBitmap,
                            (srcBitmap.width * wTrim).toInt(),
                            (srcBitmap.height * hTrim).toInt(),
                            false)
            findViewById<ImageView>(R.id.iv_bitmap).setImageBitmap(trimmedBitmap)

            // Create the custom view to apply distortion effect
            val vDistort = PerspectiveDistortView(applicationContext, trimmedBitmap, hTrim, wTrim)
            val lDistortParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
                    .apply {
                        with(findViewById<ImageView>(R.id.iv_bitmap)) {
                            addRule(RelativeLayout.ALIGN_BOTTOM, this.id)
                            addRule(RelativeLayout.ALIGN_TOP, this.id)
                            addRule(RelativeLayout.ALIGN_START, this.id)
                            addRule(RelativeLayout.ALIGN_END, this.id)
                        }
                    }
            findViewById<RelativeLayout>(R.id.root_img).addView(vDistort, lDistortParams)
            handleClicks(vDistort) // Now all the views are available to bind click listeners
        } ?: showErrorDialog(getString(R.string.failed_to_select_image))
    }

    /**
     * Binds the five controls to the distortion view; it needs vDistort already attached, which
     * handleWorkspaceUI does just before calling it.
     */
    fun handleClicks(vDistort: PerspectiveDistortView) {
        findViewById<ImageView>(R.id.iv_trim)?.run {
            rxClick {
                mVm.distortImages(this@CropActivity, vDistort, getScreenDimens())
            }
        }
        findViewById<ImageView>(R.id.iv_fullscreen)?.run {
            rxClick {
                vDistort.refreshToInitial()
            }
        }
        findViewById<ImageSwitcher>(R.id.switch_ratio)?.run {
            // The view toggles first, then the icon is read back from vDistort.multiplier, so the
            // icon follows the view's state rather than a local copy.
            rxClick {
                vDistort.toggleMultiplier()
                setImageResource(getDocFormatDrawable(vDistort.multiplier))
            }
        }
        findViewById<ImageSwitcher>(R.id.switch_proportions_lock)?.run {
            rxClick {
                vDistort.toggleLockProportions()
                setImageResource(getLockProportionDrawable(vDistort.isProportionsLocked))
            }
        }
        findViewById<ImageView>(R.id.iv_back)?.run {
            rxClick {
                onBackPressed()
            }
        }
    }

    @DrawableRes
    fun getDocFormatDrawable(type: PROPORTION): Int {
        // The when is an expression without else, so every PROPORTION value needs a branch here
        // for the code to compile.
        return when (type) {
            PROPORTION.A4 -> R.drawable.ic_a4
            PROPORTION.SQUARE -> R.drawable.ic_square
            PROPORTION.SOURCE -> R.drawable.ic_source

        }
    }

    /**
     * Processing disables all five controls and swaps the image workspace for the loading layout;
     * false reverses both.
     */
    private fun handleUiChanges(isProcessing: Boolean) {
        findViewById<ImageView>(R.id.iv_trim).apply { isClickable = !isProcessing }
        findViewById<ImageView>(R.id.iv_fullscreen).apply { isClickable = !isProcessing }
        findViewById<ImageSwitcher>(R.id.switch_ratio).apply { isClickable = !isProcessing }
        findViewById<ImageSwitcher>(R.id.switch_proportions_lock).apply { isClickable = !isProcessing }
        findViewById<ImageView>(R.id.iv_back).apply { isClickable = !isProcessing }
        findViewById<RelativeLayout>(R.id.root_img).apply { visibility = if (isProcessing) View.GONE else View.VISIBLE }
        findViewById<LinearLayout>(R.id.root_loading_crop).apply { visibility = if (isProcessing) View.VISIBLE else View.GONE }
    }

    @DrawableRes
    fun getLockProportionDrawable(isLocked: Boolean) =
            if (isLocked) R.drawable.ic_proportions_locked else R.drawable.ic_proportions_unlocked
}
