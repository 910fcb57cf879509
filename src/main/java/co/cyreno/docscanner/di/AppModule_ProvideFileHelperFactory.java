/*
 * Wraps AppModule.provideFileHelper as a Dagger Factory. Every get calls the module method again,
 * since this class stores only the module, and a null return raises a NullPointerException with
 * the message shown.
 */
package co.cyreno.docscanner.di;

import co.cyreno.docscanner.util.FileHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFileHelperFactory implements Factory<FileHelper> {
  private final AppModule module;

  public AppModule_ProvideFileHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FileHelper get() {
    return Preconditions.checkNotNull(
        module.provideFileHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideFileHelperFactory create(AppModule module) {
    return new AppModule_ProvideFileHelperFactory(module);
  }

  /**
   * Makes the same call and null check for callers that hold the module directly rather than a
   * factory.
   */
  public static FileHelper proxyProvideFileHelper(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFileHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
