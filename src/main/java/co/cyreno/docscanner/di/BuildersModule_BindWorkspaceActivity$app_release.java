/*
 * Declares a Dagger subcomponent for ChooserActivity, built with ChooserModule and scoped by
 * ChooserScope. It enters the subcomponent's Builder into the map of AndroidInjector factories
 * keyed by activity class. Injecting a ChooserActivity through dagger.android looks up this
 * Builder, seeds it with the activity and builds a new subcomponent.
 */
package co.cyreno.docscanner.di;

import android.app.Activity;

import co.cyreno.docscanner.a_chooser.ChooserActivity;
import co.cyreno.docscanner.a_chooser.ChooserModule;

import com.news.di.scopes.ChooserScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents = BuildersModule_BindWorkspaceActivity$app_release.ChooserActivitySubcomponent.class
)
public abstract class BuildersModule_BindWorkspaceActivity$app_release {
  private BuildersModule_BindWorkspaceActivity$app_release() {}

  /**
   * The map key is ChooserActivity, so this builder is used only when that activity class is
   * injected.
   */
  @Binds
  @IntoMap
  @ActivityKey(ChooserActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      ChooserActivitySubcomponent.Builder builder);

  @Subcomponent(
    modules = ChooserModule.class
  )
  @ChooserScope
  public interface ChooserActivitySubcomponent extends AndroidInjector<ChooserActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ChooserActivity> {}
  }
}
