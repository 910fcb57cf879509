/*
 * Gives activities typed property delegates that read and write one Bundle entry under a fixed
 * key, so a property declared with `by` on a Bundle receiver maps directly to that entry.
 */
package co.cyreno.docscanner.base

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseBundleDelegateActivity : FragmentActivity() {

    /**
     * The getter and setter both use the same key and ignore the property's own name.
     */
    sealed class BundleDelegate<T>(protected val key: kotlin.String) :
        ReadWriteProperty<Bundle, T> {
        class Int(key: kotlin.String) : BundleDelegate<kotlin.Int>(key) {
            override fun getValue(thisRef: Bundle, property: KProperty<*>): kotlin.Int {
                // getInt returns 0 when the key is absent.
                return thisRef.getInt(key)
            }

            override fun setValue(thisRef: Bundle, property: KProperty<*>, value: kotlin.Int) {
                thisRef.putInt(key, value)
            }
        }

        class Boolean(key: kotlin.String) : BundleDelegate<kotlin.Boolean>(key) {
            override fun getValue(thisRef: Bundle, property: KProperty<*>): kotlin.Boolean {
                // getBoolean returns false when the key is absent.
                return thisRef.getBoolean(key)
            }

            override fun setValue(thisRef: Bundle, property: KProperty<*>, value: kotlin.Boolean) {
                thisRef.putBoolean(key, value)
            }
        }

        class String(key: kotlin.String) : BundleDelegate<kotlin.String?>(key) {
            override fun getValue(thisRef: Bundle, property: KProperty<*>): kotlin.String? {
                // A missing or null entry reads back as an empty string, so this getter never
                // yields null even after null has been stored.
                return thisRef.getString(key) ?: ""
            }

            override fun setValue(thisRef: Bundle, property: KProperty<*>, value: kotlin.String?) {
                thisRef.putString(key, value)
            }
        }
    }
}
