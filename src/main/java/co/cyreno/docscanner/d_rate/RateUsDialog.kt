/*
 * Offers a rate-the-app prompt and records the answer in RatePrefs so it is not asked again. Yes
 * hides both buttons and shows a thank-you header; 1.5 seconds later it opens the store page,
 * marks the app rated and closes. No marks the app rated and closes at once. The store is tried
 * through the market scheme first, with the web details page as the fallback when no app handles
 * it.
 */
package co.cyreno.docscanner.d_rate

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import co.cyreno.docscanner.R

class RateUsDialog(activity: Activity, private val ratePrefs: RatePrefs) :
    Dialog(activity, R.style.dialog_save) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialogWindow()
        setContentView(R.layout.dialog_rate_us)
        setCanceledOnTouchOutside(true)
        handleClicks()
    }

    /**
     * requestWindowFeature must come before setContentView, which is why onCreate calls this
     * first.
     */
    private fun initDialogWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    private fun handleClicks() {
        findViewById<Button>(R.id.btn_yes).setOnClickListener {
            youAreTheBest()
            // The delay keeps the thank-you header visible. The Handler uses the Looper of the
            // current thread, which is the main thread for a click.
            Handler().postDelayed({
                openPlayMarket()
                ratePrefs.isAppRated = true
                dismiss()
            }, 1500)
        }
        findViewById<Button>(R.id.btn_no).setOnClickListener {
            ratePrefs.isAppRated = true
            dismiss()
        }
    }

    internal fun youAreTheBest() {
        findViewById<Button>(R.id.btn_no).visibility = View.GONE
        findViewById<Button>(R.id.btn_yes).visibility = View.GONE
        findViewById<TextView>(R.id.tv_rate_header).text = context.getString(R.string.thank_you)
    }

    internal fun openPlayMarket() {
        val appPackageName = context.packageName
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }
}
