/*
 * Fills three fields of a ChooserActivity from providers given at construction. injectMembers
 * pulls a ChooserVmFactory, a PermissionChecker and a ChooserAdapter, and hands each one to its
 * static inject method, which assigns the matching m-prefixed field. Those static methods can also
 * be called directly with ready objects, which bypasses the providers.
 */
package co.cyreno.docscanner.a_chooser;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooserActivity_MembersInjector implements MembersInjector<ChooserActivity> {
    private final Provider<ChooserVmFactory> mVmFactoryProvider;

    private final Provider<PermissionChecker> mPermissionsProvider;

    private final Provider<ChooserAdapter> mAdapterProvider;

    public ChooserActivity_MembersInjector(
            Provider<ChooserVmFactory> mVmFactoryProvider,
            Provider<PermissionChecker> mPermissionsProvider,
            Provider<ChooserAdapter> mAdapterProvider) {
        this.mVmFactoryProvider = mVmFactoryProvider;
        this.mPermissionsProvider = mPermissionsProvider;
        this.mAdapterProvider = mAdapterProvider;
    }

    public static MembersInjector<ChooserActivity> create(
            Provider<ChooserVmFactory> mVmFactoryProvider,
            Provider<PermissionChecker> mPermissionsProvider,
            Provider<ChooserAdapter> mAdapterProvider) {
        return new ChooserActivity_MembersInjector(
                mVmFactoryProvider, mPermissionsProvider, mAdapterProvider);
    }

    @Override
    public void injectMembers(ChooserActivity instance) {
        // Fields are set in the order view-model factory, permission checker, adapter, with a
        // fresh get on each provider per call. If a provider throws, the fields after it stay
        // unset.
        injectMVmFactory(instance, mVmFactoryProvider.get());
        injectMPermissions(instance, mPermissionsProvider.get());
        injectMAdapter(instance, mAdapterProvider.get());
    }

    public static void injectMVmFactory(ChooserActivity instance, ChooserVmFactory mVmFactory) {
        instance.mVmFactory = mVmFactory;
    }

    public static void injectMPermissions(ChooserActivity instance, PermissionChecker mPermissions) {
        instance.mPermissions = mPermissions;
    }

    public static void injectMAdapter(ChooserActivity instance, ChooserAdapter mAdapter) {
        instance.mAdapter = mAdapter;
    }
}
