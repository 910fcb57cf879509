/*
 * Wraps AppModule.provideBmpEncoder as a Dagger Factory. Each get calls the module method again
 * because nothing is cached here, and a null return raises a NullPointerException carrying the
 * message below.
 */
package co.cyreno.docscanner.di;

import co.cyreno.docscanner.util.BmpEncoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideBmpEncoderFactory implements Factory<BmpEncoder> {
  private final AppModule module;

  public AppModule_ProvideBmpEncoderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BmpEncoder get() {
    return Preconditions.checkNotNull(
        module.provideBmpEncoder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideBmpEncoderFactory create(AppModule module) {
    return new AppModule_ProvideBmpEncoderFactory(module);
  }

  /**
   * Makes the same call with the same null check, for callers that hold an AppModule but no
   * factory instance.
   */
  public static BmpEncoder proxyProvideBmpEncoder(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBmpEncoder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
