/*
 * Stand-in for play-services-ads (not served here): a native ad's media (the stand-in has none).
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
