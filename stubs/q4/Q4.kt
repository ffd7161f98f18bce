// Stand-in for App Check's Play Integrity provider (not served) and the Play service behind the integrity manager (a server): its token is made from the request.
package q4

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse

/** A challenge: nonce [a]. */
class a_2(@JvmField val a: String)

/** Provider: cloud project number [a], integrity manager [b]. */
class b_2(@JvmField val a: String, @JvmField val b: IntegrityManager)

class PlayIntegrityService : IntegrityManager {
    override fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> =
        Tasks.forResult(object : IntegrityTokenResponse() {
            override fun token() = "integrity:${request.cloudProjectNumber()}:${request.nonce()}"
            override fun showDialog(activity: android.app.Activity, code: Int): Task<Int> = Tasks.forResult(0)
        })
}
