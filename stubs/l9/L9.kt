// Stand-in for the share plug-in's call holder: controller [b] and Flutter's pending reply [c].
package l9

class d(@JvmField val b: Any?, @JvmField val c: Any?)
