package app.bridge

/** String building and the failure replies of the channel callbacks. */
object StringJoiner {
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    /** Fails [callback] with the error [code], [message] and [details]; [className] names the channel's type. */
    fun reportError(code: String, message: String, details: Any?, className: String, callback: (Result<Unit>) -> Unit) {
        reportFailure(TypedException(code, message, details), className, callback)
    }

    fun reportFailure(error: TypedException, @Suppress("UNUSED_PARAMETER") className: String, callback: (Result<Unit>) -> Unit) {
        callback(Result.failure(error))
    }
}
