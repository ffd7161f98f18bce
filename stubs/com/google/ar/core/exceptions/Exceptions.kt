// Stand-in for ARCore's exceptions (not served).
package com.google.ar.core.exceptions

class SessionPausedException : RuntimeException("Session is paused")

class FatalException(message: String) : RuntimeException(message)
