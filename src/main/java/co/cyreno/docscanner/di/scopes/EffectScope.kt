/*
 * Runtime-retained Dagger scope marking the effect activity's subcomponent bindings.
 */
package co.cyreno.docscanner.di.scopes

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class EffectScope
