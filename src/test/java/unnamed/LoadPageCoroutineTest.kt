/*
 * Loads a one-key page through a counting factory and checks repeated loads, an unsuspending
 * loader and a timeout.
 */
package unnamed

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class LoadPageCoroutineTest {
  /**
   * Counts factory calls, so a test can check that each load builds a fresh loader.
   */
  private var loads = 0

  /**
   * The keys list reaches page unchanged, so "page $it" renders as "page [home]".
   */
  private fun loadPage(timeoutMs: Long, page: suspend (List<*>) -> Any?) = LoadPageCoroutine(
    PageRegistry { keys, _, _, _, _, t -> loads++; hm(t) { page(keys) } }, null, listOf("home"),
    emptyList<Any>(), emptyList<Any>(), PageOptions(), PageConfig(), timeoutMs
  ) as suspend (Payload) -> Any?

  @Test
  fun suspendingLoaderGivesItsPageOnEachCall() = runBlocking {
    val load = loadPage(1000) { delay(10); "page $it" }
    assertEquals("page [home]", load(Payload()))
    assertEquals("page [home]", load(Payload()))
    assertEquals(2, loads)
  }

  @Test
  fun readyLoaderGivesItsPage() = runBlocking {
    assertEquals(listOf("home"), loadPage(1000) { it }(Payload()))
  }

  @Test
  fun slowLoaderThrowsTimeout() = runBlocking<Unit> {
    // A 10 ms limit against a 1000 ms delay must surface as TimeoutCancellationException.
    assertFailsWith<TimeoutCancellationException> { loadPage(10) { delay(1000) }(Payload()) }
  }
}
