package com.prirara.retouch.api

import app.cache.CacheCodeBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The zone service: the cache codes telling which server-side lists (ads, products, materials)
 * changed since the app last loaded them (SplashRepository).
 */
interface ZoneApi {
    @GET
    fun getMemcCode(@Url url: String, @QueryMap params: Map<String, String>): Observable<CacheCodeBean>
}
