/*
 * Timber debug tree whose tags add "Timber -> " before the default tag and the calling source line
 * after it.
 */
package co.cyreno.docscanner

import timber.log.Timber

class LineNumberDebugTree : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String {
        return "Timber -> ${super.createStackElementTag(element)}:${element.lineNumber}"
    }
}
