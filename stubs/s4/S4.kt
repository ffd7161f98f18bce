// Stand-in for App Check's reCAPTCHA provider (not served): the action [a].
package s4

class c_2(@JvmField val a: Any?)
