/*
 * Dagger module that supplies the chooser screen's view-model factory, permission checker and
 * adapter, each once per ChooserScope, with the factory built from the injected file, date and
 * bitmap helpers.
 */
package co.cyreno.docscanner.a_chooser

import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.DateHelper
import co.cyreno.docscanner.util.FileHelper

import com.news.di.scopes.ChooserScope

import dagger.Module
import dagger.Provides

@Module
class ChooserModule {

    @ChooserScope
    @Provides
    internal fun provideWorkspaceVmFactory(files: FileHelper, dates: DateHelper, bmpEncoder: BmpEncoder) =
            ChooserVmFactory(files, dates, bmpEncoder)

    @ChooserScope
    @Provides
    internal fun providePermissionChecker() = PermissionChecker()

    @ChooserScope
    @Provides
    internal fun provideChooserAdapter() = ChooserAdapter()
}
