/*
 * Converts a billing cycle count into an approximate number of days, treating a month as 30 days
 * and a year as 365; for example, MONTH.toDays(3) returns 90.
 */
package com.sysalor.googlepay.data

enum class CycleUnit {
    DAY {
        override fun toDays(count: Int) = count
    },
    WEEK {
        override fun toDays(count: Int) = count * 7
    },
    MONTH {
        override fun toDays(count: Int) = count * 30
    },
    YEAR {
        override fun toDays(count: Int) = count * 365
    };

    abstract fun toDays(count: Int): Int
}
