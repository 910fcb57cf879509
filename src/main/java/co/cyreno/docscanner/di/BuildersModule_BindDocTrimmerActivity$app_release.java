/*
 * Declares a Dagger subcomponent for CropActivity, built with CropModule and scoped by CropScope.
 * It enters the subcomponent's Builder into the map of AndroidInjector factories keyed by activity
 * class. Injecting a CropActivity through dagger.android therefore finds this Builder, seeds it
 * with the activity and builds a new subcomponent.
 */
package co.cyreno.docscanner.di;

import android.app.Activity;

import co.cyreno.docscanner.a_crop.CropActivity;
import co.cyreno.docscanner.a_crop.CropModule;
import co.cyreno.docscanner.di.scopes.CropScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents = BuildersModule_BindDocTrimmerActivity$app_release.CropActivitySubcomponent.class
)
public abstract class BuildersModule_BindDocTrimmerActivity$app_release {
  /**
   * The constructor is private because the class only carries abstract binding declarations and is
   * never instantiated.
   */
  private BuildersModule_BindDocTrimmerActivity$app_release() {}

  @Binds
  @IntoMap
  @ActivityKey(CropActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      CropActivitySubcomponent.Builder builder);

  @Subcomponent(
    modules = CropModule.class
  )
  @CropScope
  public interface CropActivitySubcomponent extends AndroidInjector<CropActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CropActivity> {}
  }
}
