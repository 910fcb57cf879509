/*
 * Base dialog with no title that the user can cancel by touching outside it or pressing back. It
 * closes itself after a set time and reports dismissal to an optional listener. Subclasses supply
 * only the layout id. onCreate sets window features before the content, then starts the timer and
 * attaches the listener.
 */
package co.cyreno.docscanner.base

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window

abstract class BaseInteractionDialog(
    activity: Activity,
    style: Int,
    duration: Long = DEFAULT_DURATION,
    dismissCallback: DialogInterface.OnDismissListener?
) : Dialog(activity, style) {

    private val dismissCallback: DialogInterface.OnDismissListener?
    private val duration: Long

    private fun initDismissTimer() {
        // The timer ticks every second but does nothing on each tick. Only onFinish acts, closing
        // the dialog if it is still showing.
        object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (isShowing) {
                    dismiss()
                }
                cancel()
            }
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, so the window setup has to come
        // first.
        initDialogWindow()
        setContentView(getContentLayoutId())
        initDismissTimer()
        // The listener is attached at creation, so it fires for timer, touch-outside and
        // back-press dismissals alike.
        setOnDismissListener(dismissCallback)
    }

    private fun initDialogWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
    }

    abstract fun getContentLayoutId(): Int

    companion object {
        const val DEFAULT_DURATION = 3000L
        const val DURATION_ENDLESS = -1L
    }

    init {
        this.duration = duration
        this.dismissCallback = dismissCallback
    }
}
