/*
 * Gives b_2 an Iterator that steps an index from 0, yielding p(index) while the index stays below
 * o().
 */
package app.collection.iter

import androidx.collection.b_2

fun <T : Any> b_2<T>.iterator(): Iterator<T> {
    return object : Iterator<T> {

        private var index = 0

        override fun hasNext(): Boolean {
            return index < o()
        }

        override fun next(): T {
            return p(index++)
        }
    }
}
