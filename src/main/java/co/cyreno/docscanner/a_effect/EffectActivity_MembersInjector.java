/*
 * Sets an EffectActivity's mVmFactory field from a held EffectVmFactory provider, asking the
 * provider once per injectMembers call. Static helpers build the injector or assign a factory that
 * is already resolved.
 */
package co.cyreno.docscanner.a_effect;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EffectActivity_MembersInjector implements MembersInjector<EffectActivity> {
  private final Provider<EffectVmFactory> mVmFactoryProvider;

  public EffectActivity_MembersInjector(Provider<EffectVmFactory> mVmFactoryProvider) {
    this.mVmFactoryProvider = mVmFactoryProvider;
  }

  public static MembersInjector<EffectActivity> create(
      Provider<EffectVmFactory> mVmFactoryProvider) {
    return new EffectActivity_MembersInjector(mVmFactoryProvider);
  }

  @Override
  public void injectMembers(EffectActivity instance) {
    injectMVmFactory(instance, mVmFactoryProvider.get());
  }

  public static void injectMVmFactory(EffectActivity instance, EffectVmFactory mVmFactory) {
    // This is a plain field write, so mVmFactory must stay visible to this package and must not be
    // private.
    instance.mVmFactory = mVmFactory;
  }
}
