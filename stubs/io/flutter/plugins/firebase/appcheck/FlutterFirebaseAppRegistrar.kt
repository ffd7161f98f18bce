// Stand-in for FlutterFire App Check's registrar (not served): its component is the registrar bound to the container.
package io.flutter.plugins.firebase.appcheck

class FlutterFirebaseAppRegistrar {
    @JvmField var container: v4.u? = null

    companion object {
        @JvmStatic fun a(registrar: FlutterFirebaseAppRegistrar, container: v4.u): Any = registrar.also { it.container = container }
    }
}
