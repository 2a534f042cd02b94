/*
 * Adapters that let callers give a TimeLimiter a java.time Duration instead of an amount and a
 * unit: each static method turns the Duration into a nanosecond count with
 * Internal.toNanosSaturated and passes it to the matching TimeLimiter method with
 * TimeUnit.NANOSECONDS. The methods keep no state, and results and exceptions come straight back
 * from the limiter.
 */
package com.google.common.util.concurrent;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Wrappers to make a {@link TimeLimiter} interface use {@link Duration}. */
public final class n_2 {

  @CanIgnoreReturnValue
  public static <T> T a(
      TimeLimiter timeLimiter, Callable<T> callable, Duration timeout)
      throws TimeoutException, ExecutionException {
    // Uninterruptible variant, so the signature declares no InterruptedException, unlike b.
    return timeLimiter.callUninterruptiblyWithTimeout(
        callable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  @CanIgnoreReturnValue
  public static <T> T b(
      TimeLimiter timeLimiter, Callable<T> callable, Duration timeout)
      throws TimeoutException, InterruptedException, ExecutionException {
    // Interruptible counterpart of a, so InterruptedException can reach the caller.
    return timeLimiter.callWithTimeout(callable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  public static <T> T c(
      TimeLimiter timeLimiter, T target, Class<T> interfaceType, Duration timeout) {
    // Returns a proxy of interfaceType over target, with the timeout applied by the limiter's
    // newProxy.
    return timeLimiter.newProxy(target, interfaceType, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  public static void d(
      TimeLimiter timeLimiter, Runnable runnable, Duration timeout) throws TimeoutException {
    // Runnable form of a: no result and no InterruptedException in the signature.
    timeLimiter.runUninterruptiblyWithTimeout(
        runnable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  public static void e(TimeLimiter timeLimiter, Runnable runnable, Duration timeout)
      throws TimeoutException, InterruptedException {
    // Runnable form of b, which can throw InterruptedException.
    timeLimiter.runWithTimeout(runnable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }
}
