// Stand-in for the Flutter engine's plug-in interfaces (a host hands them in): message reply, event sink, activity-result listener.
package n7

interface c_2 {
    fun b(reply: Any?)
}

interface g_2 {
    fun c(event: Any?)
}

interface q_2 {
    fun a(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean
}
