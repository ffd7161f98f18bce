// Stand-in for the foreground-task plug-in's service (not served): [D] is the running task, its stop flag [Task.a] and method channel [Task.u].
package com.pravera.flutter_foreground_task.service

import android.app.Service
import android.content.Intent

class ForegroundService : Service() {
    class Task(@JvmField val a: Boolean, @JvmField val u: Any?)

    override fun onBind(intent: Intent?) = null

    companion object {
        @JvmField var D: Task? = null
    }
}
