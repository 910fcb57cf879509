/*
 * Declares per-activity injectors: for each of the three activities, ContributesAndroidInjector
 * generates a subcomponent under the app component. Each subcomponent carries the listed module
 * and the scope on its method, so bindings with that scope are shared within one activity's
 * injector and still see the app-wide singletons.
 */
package co.cyreno.docscanner.di

import co.cyreno.docscanner.a_chooser.ChooserActivity
import co.cyreno.docscanner.a_chooser.ChooserModule
import co.cyreno.docscanner.a_crop.CropActivity
import co.cyreno.docscanner.a_crop.CropModule
import co.cyreno.docscanner.a_effect.EffectActivity
import co.cyreno.docscanner.a_effect.EffectModule
import co.cyreno.docscanner.di.scopes.CropScope
import co.cyreno.docscanner.di.scopes.EffectScope
import com.news.di.scopes.ChooserScope
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class BuildersModule {

    @CropScope
    @ContributesAndroidInjector(modules = [CropModule::class])
    internal abstract fun bindDocTrimmerActivity() : CropActivity

    @EffectScope
    @ContributesAndroidInjector(modules = [EffectModule::class])
    internal abstract fun bindEffectActivity() : EffectActivity

    @ChooserScope
    @ContributesAndroidInjector(modules = [ChooserModule::class])
    internal abstract fun bindWorkspaceActivity() : ChooserActivity

}
