/*
 * Wraps a WebViewProviderFactoryBoundaryInterface and exposes it as a WebViewProviderFactory. The
 * supported-features array passes through unchanged. The converter from the boundary object is
 * returned through ReflectionUtils.castTo with WebkitToCompatConverterBoundaryInterface as the
 * target class, rather than directly.
 */
package com;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Adapter between WebViewProviderFactoryBoundaryInterface and WebViewProviderFactory
 */
public class WebViewProviderAdapter implements WebViewProviderFactory {
    public final WebViewProviderFactoryBoundaryInterface boundaryInterface;

    public WebViewProviderAdapter(WebViewProviderFactoryBoundaryInterface webViewProviderFactory) {
        this.boundaryInterface = webViewProviderFactory;
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return ReflectionUtils.castTo(WebkitToCompatConverterBoundaryInterface.class,
                this.boundaryInterface.getWebkitToCompatConverter());
    }

    @Override
    public String[] getSupportedFeatures() {
        return this.boundaryInterface.getSupportedFeatures();
    }
}
