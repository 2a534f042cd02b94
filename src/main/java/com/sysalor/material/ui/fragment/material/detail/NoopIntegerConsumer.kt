/*
 * An RxJava Int consumer that discards every value it receives.
 */
package com.sysalor.material.ui.fragment.material.detail

import io.reactivex.functions.Consumer

internal object NoopIntegerConsumer : Consumer<Int> {
    override fun accept(t: Int) {}
}
