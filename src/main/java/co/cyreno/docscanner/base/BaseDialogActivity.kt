/*
 * Base activity that gives subclasses throttled click handling, error and success dialogs, share
 * intents, keyboard hiding and a screen size lookup. Click subscriptions from rxClick all collect
 * in one CompositeDisposable, which dispose() clears. An error in a click consumer is logged and
 * reported through the error dialog. Each dialog field is rebuilt only after its previous dialog
 * has closed, and onStop dismisses any dialog that is still visible.
 */
package co.cyreno.docscanner.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager

import co.cyreno.docscanner.R
import co.cyreno.docscanner.d_interaction.ErrorDialog
import co.cyreno.docscanner.d_interaction.PositiveMessageDialog

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

abstract class BaseDialogActivity : BaseBundleDelegateActivity() {

    private var mErrorDialog: ErrorDialog? = null
    private var mSuccessDialog: PositiveMessageDialog? = null

    /**
     * Holds every click subscription. After dispose() runs, a CompositeDisposable disposes
     * anything added to it right away.
     */
    private var mDisposables = CompositeDisposable()

    override fun onStop() {
        super.onStop()

        // Dismissing here keeps a dialog from staying on screen once the activity is no longer
        // visible.
        if (mErrorDialog != null && mErrorDialog!!.isShowing) {
            mErrorDialog!!.dismiss()
        }

        if (mSuccessDialog != null && mSuccessDialog!!.isShowing) {
            mSuccessDialog!!.dismiss()
        }
    }

    fun dispose() {
        mDisposables.dispose()
    }

    @SuppressLint("RxSubscribeOnError")
    fun rxClick(view: View, consumer: Consumer<Any>) {
        // throttleFirst passes the first click in each 500 ms window and drops the rest. For
        // example, taps at 0, 200 and 600 ms deliver only 0 and 600. The timing runs on the io
        // scheduler, so observeOn moves delivery back to the main thread before the consumer runs.
        mDisposables.add(
            RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS, Schedulers.io())
                .doOnSubscribe { view.isClickable = false }
                .doOnDispose { view.isClickable = true }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Consumer<Throwable> { e ->
                    Timber.e(e, "Error during click on %1d", view.id)
                    // An error ends this click stream, so after this dialog appears, later clicks
                    // on the view no longer reach the consumer.
                    showErrorDialog(getString(R.string.something_went_wrong), BaseInteractionDialog.DURATION_ENDLESS)
                })
        )
    }

    /**
     * A distinct JVM name is needed because this extension compiles to the same signature as
     * rxClick(View, Consumer).
     */
    @JvmName("rxClickOnView")
    fun View.rxClick(consumer: Consumer<Any>) = rxClick(this, consumer)

    fun showErrorDialog(message: String, duration: Long = BaseInteractionDialog.DEFAULT_DURATION) {
        // A new dialog is built only when none exists or the last one has closed. While a dialog
        // is showing, a new message is dropped.
        if (mErrorDialog == null || (mErrorDialog != null) && !mErrorDialog!!.isShowing) {
            mErrorDialog = ErrorDialog(
                this,
                message,
                duration, null
            )
            mErrorDialog!!.show()
        }
    }

    fun showPositiveDialog(
        message: String,
        duration: Long,
        okCallback: PositiveMessageDialog.PositiveActionCallback? = null
    ) {
        // Follows the same rule as the error dialog: while a success dialog shows, further calls
        // are ignored.
        if (mSuccessDialog == null || (mSuccessDialog != null) && !mSuccessDialog!!.isShowing) {
            mSuccessDialog = PositiveMessageDialog(
                this,
                message,
                duration, okCallback, null
            )
            mSuccessDialog!!.show()
        }
    }

    fun shareMultiple(uriArray: ArrayList<Uri>) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND_MULTIPLE
            // The wildcard MIME type lets the shared items be of mixed types.
            type = "*/*"
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray)
        }
        startActivity(intent)
    }

    fun share(uri: Uri?) {
        if (uri != null) {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
            }
            // Wrapping the intent in a chooser makes the user pick the target app each time.
            startActivity(
                Intent.createChooser(shareIntent, getString(R.string.share_document_via))
            )
        } else {
            showErrorDialog(getString(R.string.failed_to_perform_this_action))
        }
    }

    fun hideKeyboard() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken, 0
            )
        } catch (e: Exception) {
            Timber.e(e, "Failed to hide keyboard")
        }
    }

    fun getScreenDimens(): Point {
        val display = windowManager.defaultDisplay
        val screenMaxSize = Point()
        // getSize writes the display width and height in pixels into the Point.
        display.getSize(screenMaxSize)
        return screenMaxSize
    }
}
