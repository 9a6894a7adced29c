/*
 * Gives every test method its own Robolectric class loader, and with it fresh copies of the
 * library's static fields, by making each method's instrumentation configuration unique.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so that it starts like a new game process: the library
 * keeps its state in statics, as a plug-in loaded once per process does.
 */
public class FreshSandbox extends RobolectricTestRunner {

    public FreshSandbox(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The excluded name is unique per test method, so no two methods build an equal
        // configuration, and Robolectric, which reuses a sandbox only for an equal one, loads a
        // new one for each.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("sandbox.of." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
