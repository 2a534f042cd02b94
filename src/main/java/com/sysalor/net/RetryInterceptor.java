/*
 * OkHttp interceptor that re-sends a request when its response is unsuccessful, but only for URLs
 * ending in one of a fixed set of path suffixes. intercept makes the first call, checks the URL
 * with isRetryUrl, then loops until it gets a successful response or uses up maxRetries extra
 * attempts.
 */
package com.sysalor.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    public int maxRetries; //最大重试次数

    /**
     * A maxRetries of zero or less means no retry, because the loop breaks before its first extra
     * attempt.
     */
    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * 判断是否是需要重试的接口
     */
    public final boolean isRetryUrl(String url) {
        String logTag = "RetryInterceptor";
        Log.i(logTag,"isRetryUrl:"+url);
        if (url.isEmpty()) {
            return false;
        }
        // Matches on the end of the full URL string, so a URL followed by a query string does not
        // match.
        return url.endsWith("v1/upload")
                || url.endsWith("v3/inpaintUpload")
                || url.endsWith("v1/animeAvatar")
                || url.endsWith("v1/addColor")
                || url.endsWith("v1/picFaceDriven")
                || url.endsWith("v3/changeAgePic")
                || url.endsWith("v3/increase")
                || url.endsWith("v3/replaceSky")
                || url.endsWith("v4/upload");

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String logTag = "RetryInterceptor";
        Request currentRequest = chain.request();
        int retryCount = 0; //本次请求的重试次数
        // An IOException from this call or from a retry leaves the method without any retry.
        Response response = chain.proceed(currentRequest);
        Log.i(logTag, "currentUrl:" + currentRequest.url() + "\n,response:" + response);
        if (isRetryUrl(currentRequest.url().toString())) {
            // With maxRetries 2 and three failures, the request is sent three times and the third
            // failed response is returned.
            while (!response.isSuccessful()) {
                if (retryCount >= maxRetries) {//如果到达最大重试次数了就跳出循环
                    break;
                }
                retryCount++;//重试次数+1
                Log.i("RetryIntercepter", "retryNum" + ":" + retryCount);
                // Closes the failed response before sending again so its body and connection are
                // released.
                response.close();
                response = chain.proceed(currentRequest);
            }
        }
        return response;
    }
}
