package co.cyreno.docscanner.d_rate

import android.content.Context
import android.content.SharedPreferences

object RatePrefs {

    private const val NAME = "co.cyreno.preferences"
    private const val MODE = Context.MODE_PRIVATE

    /**
     * Each Pair holds the preference key and the default returned while that key is unset.
     */
    private val IS_APP_RATED = Pair("prefs_is_app_rated", false)
    private val LAUNCH_COUNTER = Pair("prefs_launch_id", 0)

    /**
     * init must run before any property is read or written, or lateinit access throws.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * SharedPreferences extension function, so we won't need to call edit()
     * and apply() explicitly henceforth.
     */
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    /**
     * SharedPreferences variable with getter and setter
     * put operations should include a key-value pair
     */
    var isAppRated: Boolean
        get() = preferences.getBoolean(IS_APP_RATED.first, IS_APP_RATED.second)
        set(value) = preferences.edit {
            it.putBoolean(IS_APP_RATED.first, value)
        }

    var launchCounter: Int
        get() = preferences.getInt(LAUNCH_COUNTER.first, LAUNCH_COUNTER.second)
        set(value) = preferences.edit {
            it.putInt(LAUNCH_COUNTER.first, value)
        }

    /**
     * Prompt only when not yet rated and after more than five launches. A counter of 6 qualifies,
     * 5 does not.
     */
    fun needsRate(): Boolean = !isAppRated && launchCounter > 5
}
