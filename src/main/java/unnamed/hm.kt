/*
 * Runs a page block under a time limit as a raw suspend call driven by a caller's continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.withTimeout

// The page loader. p is a compiled suspend await: the page, or COROUTINE_SUSPENDED and a
// later resume of the continuation with the page or the failure.
class hm(private val timeoutMs: Long, private val block: suspend () -> Any?) {
  /**
   * An unsuspending block returns its page straight away; passing timeoutMs throws
   * TimeoutCancellationException instead.
   */
  fun p(continuation: Continuation<Any?>): Any? =
    suspend { withTimeout(timeoutMs) { block() } }.startCoroutineUninterceptedOrReturn(continuation)
}
