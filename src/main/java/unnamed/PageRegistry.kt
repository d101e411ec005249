/*
 * Holds the caller's loader factory privately; the companion accessor is how other code reaches
 * it.
 */
package unnamed

class PageOptions

class PageConfig

class Payload

// Handed in by the library's caller: it decides what a page holds.
fun interface PageLoaderFactory {
  /**
   * Receives every load argument and returns the hm that produces the page.
   */
  fun createLoader(keys: List<*>, extras: List<*>, flags: List<*>, options: PageOptions,
    config: PageConfig, timeoutMs: Long): hm
}

class PageRegistry(private val loaderFactory: PageLoaderFactory) {
  companion object {
    fun loaderFactory(registry: PageRegistry) = registry.loaderFactory
  }
}
