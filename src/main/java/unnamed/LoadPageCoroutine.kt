/*
 * Suspendable two-argument function that builds a loader from the registry's loader factory, using
 * its stored keys, extras, flags, options, config and timeout, and returns what the loader's p
 * call yields. invoke runs a fresh copy, and label records whether the loader has been called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class LoadPageCoroutine(
  val registry: PageRegistry,
  completion: Continuation<Any?>?,
  val keys: List<*>,
  val extras: List<*>,
  val flags: List<*>,
  val options: PageOptions,
  val config: PageConfig,
  val timeoutMs: Long,
) : SuspendLambda(2, completion),
  Function2<Payload, Continuation<Any?>, Any?> {

  /**
   * 0 means the body has not run and 1 means it is waiting on the loader; any other value makes a
   * resume fail.
   */
  var label = 0

  override
  fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    return LoadPageCoroutine(registry, completion as Continuation<Any?>, keys,
      extras, flags, options, config, timeoutMs)
  }

  override
  fun invoke(payload: Payload, completion: Continuation<Any?>): Any? {
    // Each call runs a new instance, so label starts at 0 every time.
    return (create(payload, completion) as LoadPageCoroutine).invokeSuspend(Result.success(Unit))
  }

  public override
  fun invokeSuspend(result: Result<Any?>): Any? {
    val suspended = COROUTINE_SUSPENDED
    if (label != 0) {
      if (label != 1) {
        error("call to 'resume' before 'invoke' with coroutine")
      } else {
        // When resumed, the loader's result is returned or its failure rethrown.
        return result.getOrThrow()
      }
    } else {
      result.getOrThrow()
      val loader = PageRegistry.loaderFactory(registry).createLoader(keys, extras, flags, options, config, timeoutMs)
      // Set before calling p, so a resume during suspension takes the label-1 branch.
      this.label = 1
      // Waits for the loader's result, suspending until it is ready
      val await = loader.p(this)
      // If p did not suspend, its result is returned directly.
      if (await === suspended) {
        return suspended
      }
      return await
    }
  }
}
