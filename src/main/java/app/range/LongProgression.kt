package app.range

import kotlin.collections.LongIterator
import util.exception.ProgressionUtils

/**
 * A progression of values of type `Long`.
 *
 * @property first первый элемент прогрессии.
 * @property last последний элемент прогрессии.
 * @property step шаг прогрессии.
 */
public open class LongProgression
/**
 * Creates a range progression of [Long] values.
 *
 * Может вызвать исключение типа [IllegalArgumentException], если шаг равен нулю или равен [Long.MIN_VALUE].
 */ internal constructor(
    start: Long,
    endInclusive: Long,
    step: Long
) : Iterable<Long> {
    init {
        if (step == 0L) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        // Negating Long.MIN_VALUE overflows back to Long.MIN_VALUE, so this step can't be reversed
        // safely.
        if (step == Long.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Long = start
    // last is the final element actually reached by stepping, which may fall short of
    // endInclusive. For start 1, end 10 and step 4, the elements are 1, 5, 9 and last is 9.
    public val last: Long = ProgressionUtils.getProgressionLastElement(start, endInclusive, step)
    public val step: Long = step

    /**
     * Возвращает [Iterator], который возвращает элементы прогрессии.
     */
    public override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    companion object
}
