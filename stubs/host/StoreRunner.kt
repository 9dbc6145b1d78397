// Stand-in for the device that hosts the app: Robolectric's runner, with the store's server replacement
// (stubs/store) started once per JVM on 127.0.0.1 and the app pointed at it through the setting that
// ApiClient reads (raika.api.url). Used by the tests and by the start command (RunApp).
package stubs.host

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import stubs.store.StoreServer

class StoreRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    // The server and this runner stay outside Robolectric's sandbox, so every test sees the one server.
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubs.store")
            .doNotAcquirePackage("stubs.host")
            .build()

    // Each test starts from a new app process: the repository singleton and the view-model factory
    // (which holds the Application) go, the store forgets what it received and runs again if a
    // test stopped it.
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        val classes = bootstrappedMethod.declaringClass.classLoader
        classes.loadClass("com.example.data.repository.RaikaRepository")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        classes.loadClass("androidx.lifecycle.ViewModelProvider\$AndroidViewModelFactory")
            .getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        if (!store.isRunning) store.start(store.port)
        store.reset()
    }

    companion object {
        val store: StoreServer by lazy {
            StoreServer().start().also { System.setProperty("raika.api.url", it.baseUrl) }
        }
    }

    init {
        store
    }
}
