/*
 * Delegates every part of Glide's setup to a single DocsGlideModule made at construction, so that
 * module alone decides options, registered components and manifest parsing. The request-manager
 * factory at the end decides what Glide.with returns for the whole app. No library modules are
 * excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import co.cyreno.docscanner.a_chooser.DocsGlideModule;
import co.cyreno.docscanner.a_chooser.GlideRequests;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for DocsGlideModule: Glide finds this class by its name,
 * hands its options and components to DocsGlideModule and builds GlideRequests as request managers.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final DocsGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl(Context context) {
        // The context argument is unused; one module instance is created here and reused by each
        // delegated call below.
        appGlideModule = new DocsGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide reads this to decide whether to scan the manifest for declared modules, and the
        // answer comes from DocsGlideModule.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no module class is skipped during setup.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every request manager Glide builds through this factory is a GlideRequests, which is
        // what lets GlideApp.with cast the result of Glide.with without failing.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode,
                                        @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
