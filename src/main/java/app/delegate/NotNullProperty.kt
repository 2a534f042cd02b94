/*
 * Property delegate that returns the last value set and throws IllegalStateException naming the
 * property if it is read before any set.
 */
package app.delegate

import kotlin.reflect.KProperty

class NotNullProperty<T : Any> : PropertyDelegate<Any?, T> {

    private var value: T? = null

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")

}
