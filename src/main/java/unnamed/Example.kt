/*
 * Builds a registry whose loader waits 100 ms and maps each key to a page, then runs one load.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

// Usage: <timeoutMs> <key>...; the loader takes 100 ms.
fun main(args: Array<String>) {
  val registry = PageRegistry { keys, _, _, _, _, timeoutMs ->
    hm(timeoutMs) { delay(100); keys.map { "page $it" } }
  }
  // The first argument is the timeout, so values under 100 ms end in a timeout failure.
  val load = LoadPageCoroutine(registry, null, args.drop(1), emptyList<Any>(), emptyList<Any>(),
    PageOptions(), PageConfig(), args[0].toLong()) as suspend (Payload) -> Any?
  println(runBlocking { load(Payload()) })
}
