/* Stand-in for NoHttp (com.yolanda.nohttp.rest): how a request uses the cache. This stand-in keeps no cache, so each mode asks the network. */
package com.yolanda.nohttp.rest;

public enum CacheMode {
    ONLY_REQUEST_NETWORK, NONE_CACHE_REQUEST_NETWORK
}
