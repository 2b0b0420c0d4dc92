package app.bridge

/** The error a channel replies with, as the list [code, errorMessage, details]. */
class TypedException(val code: String, val errorMessage: String?, val details: Any?) : Exception(errorMessage)
