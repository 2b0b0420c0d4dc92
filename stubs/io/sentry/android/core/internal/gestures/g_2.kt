// Stand-in for the error-reporting SDK's gesture listener (the served SDK lacks the members this project calls).
package io.sentry.android.core.internal.gestures

import io.sentry.ITransaction

/** a is the transaction of the last gesture. */
class g_2(@JvmField val a: ITransaction?)
