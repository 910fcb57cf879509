/*
 * Dagger module that provides one EffectVmFactory per EffectScope, built from the FileHelper and
 * BmpEncoder in the graph.
 */
package co.cyreno.docscanner.a_effect

import co.cyreno.docscanner.di.scopes.EffectScope
import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.FileHelper

import dagger.Module
import dagger.Provides

@Module
class EffectModule {

    @EffectScope
    @Provides
    internal fun provideEffectVmFactory(
        files: FileHelper,
        bmpEncoder: BmpEncoder
    ): EffectVmFactory {
        return EffectVmFactory(
            files,
            bmpEncoder
        )
    }

}
