/*
 * Formats a millisecond timestamp as relative text through PrettyTime, setting the shared
 * formatter's locale on each call.
 */
package co.cyreno.docscanner.util

import org.ocpsoft.prettytime.PrettyTime
import java.util.Date
import java.util.Locale

class DateHelper {

    private val mPrettyTime = PrettyTime()

    fun parseDate(locale: Locale, time: Long) : String {
        mPrettyTime.setLocale(locale)
        return mPrettyTime.format(Date(time))
    }
}
