// The host: runs the app under Robolectric, as every test and the start do.
package com.fs.android.mvstrv.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all carries old org.apache.http classes that break httpclient 4.5 on https inside the
 * sandbox, so those come from the class path. The stand-in servers (package stubs) run outside
 * the sandbox, once per JVM.
 */
public class HostRunner extends RobolectricTestRunner {
    static {
        // A task cancelled mid-request interrupts the host's hosts-file lookup; that failure must
        // not be remembered for the lookups after it, as a device's resolver would not be hit.
        java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
        // Robolectric installs Conscrypt first; SunJSSE (used by the in-JVM https stand-in) must
        // initialise its classes before that happens.
        try {
            javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(null, null, null);
            ctx.createSSLEngine();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("com.fs.android.mvstrv.stubs.")
                .build();
    }
}
