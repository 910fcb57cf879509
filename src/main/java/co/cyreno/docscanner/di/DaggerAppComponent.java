/*
 * Wires the app's dependency graph by hand: one application-level graph plus a per-activity graph
 * for each of ChooserActivity, CropActivity and EffectActivity. Building the component through
 * Builder runs initialize, which sets up cached app-wide providers for FileHelper, DateHelper and
 * BmpEncoder. It also sets up one builder provider per activity type. inject(App) gives the App a
 * dispatching injector whose map sends each activity class to its subcomponent builder. Each
 * subcomponent reads the outer class's helper providers, so every activity graph shares one
 * instance of each helper.
 */
package co.cyreno.docscanner.di;

import android.app.Activity;

import co.cyreno.docscanner.App;
import co.cyreno.docscanner.App_MembersInjector;
import co.cyreno.docscanner.a_chooser.ChooserActivity;
import co.cyreno.docscanner.a_chooser.ChooserActivity_MembersInjector;
import co.cyreno.docscanner.a_chooser.ChooserAdapter;
import co.cyreno.docscanner.a_chooser.ChooserModule;
import co.cyreno.docscanner.a_chooser.ChooserModule_ProvideChooserAdapter$app_releaseFactory;
import co.cyreno.docscanner.a_chooser.ChooserModule_ProvidePermissionChecker$app_releaseFactory;
import co.cyreno.docscanner.a_chooser.ChooserModule_ProvideWorkspaceVmFactory$app_releaseFactory;
import co.cyreno.docscanner.a_chooser.ChooserVmFactory;
import co.cyreno.docscanner.a_chooser.PermissionChecker;
import co.cyreno.docscanner.a_crop.CropActivity;
import co.cyreno.docscanner.a_crop.CropActivity_MembersInjector;
import co.cyreno.docscanner.a_crop.CropModule;
import co.cyreno.docscanner.a_crop.CropModule_ProvideDocTrimmerVmFactory$app_releaseFactory;
import co.cyreno.docscanner.a_crop.CropVmFactory;
import co.cyreno.docscanner.a_effect.EffectActivity;
import co.cyreno.docscanner.a_effect.EffectActivity_MembersInjector;
import co.cyreno.docscanner.a_effect.EffectModule;
import co.cyreno.docscanner.a_effect.EffectModule_ProvideEffectVmFactory$app_releaseFactory;
import co.cyreno.docscanner.a_effect.EffectVmFactory;
import co.cyreno.docscanner.util.BmpEncoder;
import co.cyreno.docscanner.util.DateHelper;
import co.cyreno.docscanner.util.FileHelper;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of these three providers makes a new subcomponent builder on every get(), so each
   * activity subcomponent starts with empty cached providers of its own.
   */
  private Provider<BuildersModule_BindWorkspaceActivity$app_release.ChooserActivitySubcomponent.Builder>
      chooserActivitySubcomponentBuilderProvider;

  private Provider<BuildersModule_BindDocTrimmerActivity$app_release.CropActivitySubcomponent.Builder>
      cropActivitySubcomponentBuilderProvider;

  private Provider<BuildersModule_BindEffectActivity$app_release.EffectActivitySubcomponent.Builder>
      effectActivitySubcomponentBuilderProvider;

  /**
   * App-wide helper providers, wrapped by DoubleCheck so the first get() creates the object and
   * later calls return that same instance. The activity subcomponents read these fields directly.
   */
  private Provider<FileHelper> provideFileHelperProvider;

  private Provider<DateHelper> provideDateHelperProvider;

  private Provider<BmpEncoder> provideBmpEncoderProvider;

  /**
   * initialize must run here, before any other method, because the map and subcomponents read the
   * provider fields it assigns.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new three-entry map on each call, keyed by activity class. The raw casts are needed
   * because Java generics are invariant: a Provider of a specific subcomponent builder type cannot
   * otherwise be stored as a Provider of the factory interface.
   */
  private Map<Class<? extends Activity>,
          Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    return MapBuilder
        .<Class<? extends Activity>,
            Provider<AndroidInjector.Factory<? extends Activity>>>
                newMapBuilder(3)
        .put(ChooserActivity.class, (Provider) chooserActivitySubcomponentBuilderProvider)
        .put(CropActivity.class, (Provider) cropActivitySubcomponentBuilderProvider)
        .put(EffectActivity.class, (Provider) effectActivitySubcomponentBuilderProvider)
        .build();
  }

  /**
   * Makes a new DispatchingAndroidInjector from a freshly built map each time, so each inject(App)
   * call hands over a separate injector instance.
   */
  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        (Map) getMapOfClassOfAndProviderOfFactoryOf());
  }

  /**
   * The anonymous providers skip caching on purpose, so every get() yields a new builder. The
   * helper factories get builder.appModule, which build() has already set to a default if none was
   * supplied.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.chooserActivitySubcomponentBuilderProvider =
        new Provider<BuildersModule_BindWorkspaceActivity$app_release.ChooserActivitySubcomponent.Builder>() {
      @Override
      public BuildersModule_BindWorkspaceActivity$app_release.ChooserActivitySubcomponent.Builder get() {
        return new ChooserActivitySubcomponentBuilder();
      }
    };
    this.cropActivitySubcomponentBuilderProvider =
        new Provider<BuildersModule_BindDocTrimmerActivity$app_release.CropActivitySubcomponent.Builder>() {
      @Override
      public BuildersModule_BindDocTrimmerActivity$app_release.CropActivitySubcomponent.Builder get() {
        return new CropActivitySubcomponentBuilder();
      }
    };
    this.effectActivitySubcomponentBuilderProvider =
        new Provider<BuildersModule_BindEffectActivity$app_release.EffectActivitySubcomponent.Builder>() {
      @Override
      public BuildersModule_BindEffectActivity$app_release.EffectActivitySubcomponent.Builder get() {
        return new EffectActivitySubcomponentBuilder();
      }
    };
    this.provideFileHelperProvider =
        DoubleCheck.provider(AppModule_ProvideFileHelperFactory.create(builder.appModule));
    this.provideDateHelperProvider =
        DoubleCheck.provider(AppModule_ProvideDateHelperFactory.create(builder.appModule));
    this.provideBmpEncoderProvider =
        DoubleCheck.provider(AppModule_ProvideBmpEncoderFactory.create(builder.appModule));
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Sets the App's dispatching activity injector. This is the only member the App receives from
   * this component.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectDispatchingActivityInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  /**
   * Collects the inputs for DaggerAppComponent. application must be set before build(); appModule
   * is optional and gets a default.
   */
  private static final class Builder implements AppComponent.Builder {
    private AppModule appModule;

    private App application;

    /**
     * The default AppModule is filled in before the application check. If application(...) was
     * never called, build() throws IllegalStateException naming the App class and makes no
     * component.
     */
    @Override
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (application == null) {
        throw new IllegalStateException(App.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull rejects a null App here, at the call, rather than letting it fail
     * later in build(). It returns this so calls can be chained.
     */
    @Override
    public Builder application(App application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * Holds the ChooserActivity instance and module for one subcomponent. seedInstance(...) must
   * come before build(), or build() throws IllegalStateException.
   */
  private final class ChooserActivitySubcomponentBuilder
      extends BuildersModule_BindWorkspaceActivity$app_release.ChooserActivitySubcomponent.Builder {
    private ChooserModule chooserModule;

    private ChooserActivity seedInstance;

    /**
     * A missing ChooserModule is replaced by a new default, so only the activity instance is a
     * required input.
     */
    @Override
    public BuildersModule_BindWorkspaceActivity$app_release.ChooserActivitySubcomponent build() {
      if (chooserModule == null) {
        this.chooserModule = new ChooserModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(ChooserActivity.class.getCanonicalName() + " must be set");
      }
      return new ChooserActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ChooserActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Same pattern as the chooser builder: CropModule defaults when absent, and the CropActivity
   * seed is required before build().
   */
  private final class CropActivitySubcomponentBuilder
      extends BuildersModule_BindDocTrimmerActivity$app_release.CropActivitySubcomponent.Builder {
    private CropModule cropModule;

    private CropActivity seedInstance;

    @Override
    public BuildersModule_BindDocTrimmerActivity$app_release.CropActivitySubcomponent build() {
      if (cropModule == null) {
        this.cropModule = new CropModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(CropActivity.class.getCanonicalName() + " must be set");
      }
      return new CropActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CropActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Same pattern again: EffectModule defaults when absent, and the EffectActivity seed is required
   * before build().
   */
  private final class EffectActivitySubcomponentBuilder
      extends BuildersModule_BindEffectActivity$app_release.EffectActivitySubcomponent.Builder {
    private EffectModule effectModule;

    private EffectActivity seedInstance;

    @Override
    public BuildersModule_BindEffectActivity$app_release.EffectActivitySubcomponent build() {
      if (effectModule == null) {
        this.effectModule = new EffectModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(EffectActivity.class.getCanonicalName() + " must be set");
      }
      return new EffectActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EffectActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Per-activity graph for ChooserActivity. Its three DoubleCheck providers cache per subcomponent
   * instance, so each new subcomponent makes its own ChooserVmFactory, PermissionChecker and
   * ChooserAdapter.
   */
  private final class ChooserActivitySubcomponentImpl
      implements BuildersModule_BindWorkspaceActivity$app_release.ChooserActivitySubcomponent {
    private Provider<ChooserVmFactory> provideWorkspaceVmFactory$app_releaseProvider;

    private Provider<PermissionChecker> providePermissionChecker$app_releaseProvider;

    private Provider<ChooserAdapter> provideChooserAdapter$app_releaseProvider;

    @SuppressWarnings("unchecked")
    private ChooserActivitySubcomponentImpl(ChooserActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChooserActivitySubcomponentBuilder builder) {
      // The VM factory gets the outer component's FileHelper, DateHelper and BmpEncoder providers
      // rather than new ones. So every chooser subcomponent shares the app-wide cached helpers.
      this.provideWorkspaceVmFactory$app_releaseProvider =
          DoubleCheck.provider(
              ChooserModule_ProvideWorkspaceVmFactory$app_releaseFactory.create(
                  builder.chooserModule,
                  DaggerAppComponent.this.provideFileHelperProvider,
                  DaggerAppComponent.this.provideDateHelperProvider,
                  DaggerAppComponent.this.provideBmpEncoderProvider));
      // PermissionChecker and ChooserAdapter depend only on the module and draw nothing from the
      // app-level graph.
      this.providePermissionChecker$app_releaseProvider =
          DoubleCheck.provider(
              ChooserModule_ProvidePermissionChecker$app_releaseFactory.create(
                  builder.chooserModule));
      this.provideChooserAdapter$app_releaseProvider =
          DoubleCheck.provider(
              ChooserModule_ProvideChooserAdapter$app_releaseFactory.create(builder.chooserModule));
    }

    @Override
    public void inject(ChooserActivity activity) {
      injectChooserActivity(activity);
    }

    /**
     * Sets three members in order: VM factory, permission checker, then adapter. The first get()
     * on each provider creates the object, and later injections through the same subcomponent
     * reuse it.
     */
    private ChooserActivity injectChooserActivity(ChooserActivity instance) {
      ChooserActivity_MembersInjector.injectMVmFactory(
          instance, provideWorkspaceVmFactory$app_releaseProvider.get());
      ChooserActivity_MembersInjector.injectMPermissions(
          instance, providePermissionChecker$app_releaseProvider.get());
      ChooserActivity_MembersInjector.injectMAdapter(
          instance, provideChooserAdapter$app_releaseProvider.get());
      return instance;
    }
  }

  /**
   * Per-activity graph for CropActivity, holding a single cached CropVmFactory per subcomponent
   * instance.
   */
  private final class CropActivitySubcomponentImpl
      implements BuildersModule_BindDocTrimmerActivity$app_release.CropActivitySubcomponent {
    private Provider<CropVmFactory> provideDocTrimmerVmFactory$app_releaseProvider;

    @SuppressWarnings("unchecked")
    private CropActivitySubcomponentImpl(CropActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CropActivitySubcomponentBuilder builder) {
      // Unlike the chooser graph, this factory takes only the FileHelper and BmpEncoder providers,
      // not DateHelper.
      this.provideDocTrimmerVmFactory$app_releaseProvider =
          DoubleCheck.provider(
              CropModule_ProvideDocTrimmerVmFactory$app_releaseFactory.create(
                  builder.cropModule,
                  DaggerAppComponent.this.provideFileHelperProvider,
                  DaggerAppComponent.this.provideBmpEncoderProvider));
    }

    @Override
    public void inject(CropActivity activity) {
      injectCropActivity(activity);
    }

    private CropActivity injectCropActivity(CropActivity instance) {
      CropActivity_MembersInjector.injectMVmFactory(
          instance, provideDocTrimmerVmFactory$app_releaseProvider.get());
      return instance;
    }
  }

  /**
   * Per-activity graph for EffectActivity, holding a single cached EffectVmFactory per
   * subcomponent instance.
   */
  private final class EffectActivitySubcomponentImpl
      implements BuildersModule_BindEffectActivity$app_release.EffectActivitySubcomponent {
    private Provider<EffectVmFactory> provideEffectVmFactory$app_releaseProvider;

    @SuppressWarnings("unchecked")
    private EffectActivitySubcomponentImpl(EffectActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final EffectActivitySubcomponentBuilder builder) {
      // Like the crop graph, this takes the shared FileHelper and BmpEncoder providers and no
      // DateHelper.
      this.provideEffectVmFactory$app_releaseProvider =
          DoubleCheck.provider(
              EffectModule_ProvideEffectVmFactory$app_releaseFactory.create(
                  builder.effectModule,
                  DaggerAppComponent.this.provideFileHelperProvider,
                  DaggerAppComponent.this.provideBmpEncoderProvider));
    }

    @Override
    public void inject(EffectActivity activity) {
      injectEffectActivity(activity);
    }

    /**
     * Sets only the VM factory member. Repeated injections through this subcomponent get the same
     * EffectVmFactory instance from the DoubleCheck cache.
     */
    private EffectActivity injectEffectActivity(EffectActivity instance) {
      EffectActivity_MembersInjector.injectMVmFactory(
          instance, provideEffectVmFactory$app_releaseProvider.get());
      return instance;
    }
  }
}
