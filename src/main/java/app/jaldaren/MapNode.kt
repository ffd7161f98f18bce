package app.jaldaren

import org.json.JSONObject
import kotlin.math.hypot

/** A waypoint on the floor plane, x and z in metres. */
class MapNode(val nodeId: String, val x: Double, val z: Double) {
    fun distanceTo(x: Double, z: Double): Double = hypot(this.x - x, this.z - z)

    fun toJson(): JSONObject = JSONObject().put("id", nodeId).put("x", x).put("z", z)
}
