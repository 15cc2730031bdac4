package com.samsung.ipolis;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that loads org.apache.http from the class path (httpclient 4.5) instead of
 * android-all, whose few old classes of that package (conn.ssl.AllowAllHostnameVerifier, ...)
 * break httpclient: without it no device request ever gets a reply. One of those classes is named
 * again on its own: Robolectric tells sandboxes apart by the classes left out, not the packages, and
 * would hand these tests a plain runner's sandbox when classes share a JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration so its other exclusions stay, then adds the
        // package and the one class that sets this runner's sandbox apart.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier").build();
    }
}
