// Stand-in for the binder type of TypeResolver (nothing calls it).
package z4

interface d
