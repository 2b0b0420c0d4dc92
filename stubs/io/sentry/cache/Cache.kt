// Stand-in for the error-reporting SDK's scope cache (the served SDK lacks the members this project calls).
package io.sentry.cache

import io.sentry.SentryOptions
import java.io.File

/** Writes the scope to the cache folder of its options a. */
class PersistingScopeObserver(@JvmField val a: SentryOptions)

/** A cache store of the options p. */
class a_2(@JvmField val p: SentryOptions)

object b_2 {
    /** The folder [name] in the options' cache folder, made when missing; null when no cache folder is set. */
    @JvmStatic
    fun b(name: String, options: SentryOptions): File? =
        options.cacheDirPath?.let { File(it, name).apply { mkdirs() } }
}
