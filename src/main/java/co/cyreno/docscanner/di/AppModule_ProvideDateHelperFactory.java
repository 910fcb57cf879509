/*
 * Wraps AppModule.provideDateHelper as a Dagger Factory. Each get calls the module method afresh
 * with no caching in this class, and a null return raises a NullPointerException with the message
 * shown.
 */
package co.cyreno.docscanner.di;

import co.cyreno.docscanner.util.DateHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDateHelperFactory implements Factory<DateHelper> {
  private final AppModule module;

  public AppModule_ProvideDateHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DateHelper get() {
    return Preconditions.checkNotNull(
        module.provideDateHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideDateHelperFactory create(AppModule module) {
    return new AppModule_ProvideDateHelperFactory(module);
  }

  /**
   * Makes the same call and null check without building a factory, given only the module instance.
   */
  public static DateHelper proxyProvideDateHelper(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDateHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
