/*
 * A Context wrapper that routes resources and its theme through ResourcesWrapper, or through
 * ContextResources when that is not supported. wrap() keeps weak references to created wrappers
 * under cacheLock. It returns the live wrapper for the same base context, so repeated calls reuse
 * one wrapper.
 */
package com;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemedContextWrapper extends ContextWrapper {

    /** Cache for our wrapper contexts. */
    public static ArrayList<WeakReference<ThemedContextWrapper>> wrapperCache;
    /**
     * Guards every access to wrapperCache, which wrap creates lazily.
     */
    public static final Object cacheLock = new Object();

    public final Resources wrappedResources;
    public final Resources.Theme wrappedTheme;

    public ThemedContextWrapper(Context base) {
        super(base);
        // When supported, the wrapper gets its own theme copied from the base theme. Otherwise the
        // theme stays null and theme calls fall back to ContextWrapper.
        if (ResourcesWrapper.isSupported()) {
            this.wrappedResources = new ResourcesWrapper(this, base.getResources());
            this.wrappedTheme = this.wrappedResources.newTheme();
            this.wrappedTheme.setTo(base.getTheme());
        } else {
            this.wrappedResources = new ContextResources(this, base.getResources());
            this.wrappedTheme = null;
        }
    }

    public static boolean needsWrapping(Context original) {
        // Contexts that are already wrapped or already use wrapped resources are left as they are.
        return !(original instanceof ThemedContextWrapper)
                && !(original.getResources() instanceof ContextResources)
                && !(original.getResources() instanceof ResourcesWrapper)
                && ResourcesWrapper.isSupported();
    }

    public static Context wrap(Context original) {
        if (needsWrapping(original)) {
            synchronized (cacheLock) {
                // Clear null or cleared references.
                if (wrapperCache == null) {
                    wrapperCache = new ArrayList<>();
                } else {
                    // The loop runs backward so that remove(i) does not shift entries that have
                    // not been checked yet.
                    for (int i = wrapperCache.size() - 1; i >= 0; i--) {
                        final WeakReference<ThemedContextWrapper> ref = wrapperCache.get(i);
                        if (ref == null || ref.get() == null) {
                            wrapperCache.remove(i);
                        }
                    }
                    // Check if we have already created a wrapper for this context.
                    for (int i = wrapperCache.size() - 1; i >= 0; i--) {
                        final WeakReference<ThemedContextWrapper> ref = wrapperCache.get(i);
                        final ThemedContextWrapper wrapperContext = ref != null ? ref.get() : null;
                        if (wrapperContext != null) {
                            // The base context is matched by identity, not by equals.
                            if (wrapperContext.getBaseContext() == original) {
                                return wrapperContext;
                            }
                        }
                    }
                }
                // If not, create and cache a new wrapper.
                final ThemedContextWrapper wrapperContext = new ThemedContextWrapper(original);
                // Weak references let unused wrappers be collected. The next wrap call removes
                // their cleared entries.
                wrapperCache.add(new WeakReference<>(wrapperContext));
                return wrapperContext;
            }
        }
        // A context that needs no wrapping is returned unchanged.
        return original;
    }

    @Override
    public void setTheme(int resId) {
        // With an own theme, applyStyle with force true lays the style over the attributes copied
        // from the base theme.
        if (wrappedTheme == null) {
            super.setTheme(resId);
        } else {
            wrappedTheme.applyStyle(resId, true);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the wrapped resources, so they match getResources.
        return wrappedResources.getAssets();
    }

    @Override
    public Resources getResources() {
        return wrappedResources;
    }

    @Override
    public Resources.Theme getTheme() {
        return wrappedTheme == null ? super.getTheme() : wrappedTheme;
    }
}
