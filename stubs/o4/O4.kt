// Stand-in for Firebase App Check's interop provider type.
package o4

interface a_2
