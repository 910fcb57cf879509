/*
 * Declares a Dagger subcomponent for EffectActivity, built with EffectModule and scoped by
 * EffectScope. It enters the subcomponent's Builder into the map of AndroidInjector factories
 * keyed by activity class. When an EffectActivity is injected through dagger.android, that Builder
 * is looked up, seeded with the activity and built into a new subcomponent.
 */
package co.cyreno.docscanner.di;

import android.app.Activity;

import co.cyreno.docscanner.a_effect.EffectActivity;
import co.cyreno.docscanner.a_effect.EffectModule;
import co.cyreno.docscanner.di.scopes.EffectScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents = BuildersModule_BindEffectActivity$app_release.EffectActivitySubcomponent.class
)
public abstract class BuildersModule_BindEffectActivity$app_release {
  private BuildersModule_BindEffectActivity$app_release() {}

  /**
   * The builder is bound into the map under the EffectActivity class key, so it serves injections
   * of that class only.
   */
  @Binds
  @IntoMap
  @ActivityKey(EffectActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      EffectActivitySubcomponent.Builder builder);

  @Subcomponent(
    modules = EffectModule.class
  )
  @EffectScope
  public interface EffectActivitySubcomponent extends AndroidInjector<EffectActivity> {
    /**
     * AndroidInjector.Builder takes the activity as its seed instance before build, making the
     * activity itself available to EffectModule bindings.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<EffectActivity> {}
  }
}
