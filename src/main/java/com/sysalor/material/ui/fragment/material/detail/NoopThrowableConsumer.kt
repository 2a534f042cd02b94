/*
 * An RxJava Throwable consumer that ignores every error passed to it.
 */
package com.sysalor.material.ui.fragment.material.detail

import io.reactivex.functions.Consumer

internal object NoopThrowableConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
