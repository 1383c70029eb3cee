// Stand-in for RxHttp's CacheMode, written for this project: how a request uses the response
// cache set up with RxHttpPlugins.setCache.
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    ONLY_NETWORK,
    /** Network (and the result is cached); the cached body when the network request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
