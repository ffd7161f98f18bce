// Stand-in for the reCAPTCHA client (not served; its server can't be had): the token is made from the action.
package com.google.android.recaptcha

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface RecaptchaTasksClient {
    fun executeTask(action: Any?): Task<String>
}

class RecaptchaServer : RecaptchaTasksClient {
    override fun executeTask(action: Any?): Task<String> = Tasks.forResult("recaptcha:$action")
}
