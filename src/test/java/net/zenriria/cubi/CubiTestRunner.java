/*
 * Starts one Backend server when this runner class is initialized, before any test that uses the
 * runner, and publishes its address in the system property cubi.backend.url. The class-loader
 * override keeps the stub.backend package and this class out of Robolectric's instrumenting
 * loader.
 */
package net.zenriria.cubi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.io.UncheckedIOException;

import stub.backend.Backend;

/** Robolectric with the backend stand-in: one server per JVM, outside the sandbox, that the app reaches through cubi.backend.url. */
public class CubiTestRunner extends RobolectricTestRunner {

    public static final Backend BACKEND;

    static {
        try {
            // Port 0 lets the system choose a free port; url() reports the address that was
            // actually bound.
            BACKEND = Backend.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("cubi.backend.url", BACKEND.url());
    }

    public CubiTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.backend")
                .doNotAcquireClass(CubiTestRunner.class.getName())
                .build();
    }
}
