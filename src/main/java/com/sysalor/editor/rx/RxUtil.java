package com.sysalor.editor.rx;

import ff.l_2;
import ff.p_2;

import hf.a_2;

public class RxUtil {

    /**
     * Subscribes the observer with the given schedulers, passing any error on to the observer.
     */
    public static <T> void rx(l_2<T> observable, p_2<T> observer) {
        observable.a0(qf.a_2.b())
                .M(a_2.a())
                .Q(throwable -> (T) fallbackOnError(throwable))
                .subscribe(observer);
    }

    /**
     * Rethrows the throwable so observers can see what failed.
     */
    public static Object fallbackOnError(Throwable t) throws Exception {
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw t instanceof Exception ? (Exception) t : new Exception(t);
    }
}
