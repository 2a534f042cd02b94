/*
 * Defines the three selection builders each column strategy supplies, plus shared helpers that
 * turn a key and a list of values into SQL WHERE text. The values are inlined as quoted literals.
 * Each helper escapes single quotes, appends one clause per value, logs the text and returns it.
 */
package app.media.query

import logging.AppLogger

interface SelectionStrategy {

    fun buildDefaultSelection(): String

    fun buildPathsSelection(relativePaths: List<String>): String

    fun buildPathArraySelection(relativePath: Array<String>): String

    object SelectionHelpers {

        /**
         * Joins key = 'value' clauses with or and adds no parentheses, so a caller combining the
         * result with and must wrap it. An empty array gives an empty string. Example: ["a","b"]
         * gives "k = 'a' or k = 'b' ".
         */
        fun buildEqualSelection(
            strategy: SelectionStrategy,
            key: String,
            value: Array<String>
        ): String {
            val selection = StringBuilder()
            value.forEachIndexed { index, _ ->
                // Escape single quotes so the value stays inside the SQL literal
                val escaped = value[index].replace("'", "''")
                selection.append(
                    if (index != value.size - 1) {
                        "$key = '" + escaped + "' or "
                    } else {
                        "$key = '" + escaped + "' "
                    }
                )
            }
            AppLogger.log("equal:$selection")
            return selection.toString()

        }

        fun buildLikeSelection(
            strategy: SelectionStrategy,
            key: String,
            value: Array<String>
        ): String {
            // The opening parenthesis is written first and closed after the last value, so the
            // whole or-chain forms one group. Only quotes are escaped, so % or _ in a value still
            // act as wildcards.
            val selection = StringBuilder(" (")
            value.forEachIndexed { index, _ ->
                val escaped = value[index].replace("'", "''")
                selection.append(
                    if (index != value.size - 1) {
                        " $key LIKE '%" + escaped + "%' or "
                    } else {
                        " $key LIKE '%" + escaped + "%') "
                    }
                )
            }
            AppLogger.log("like:$selection")
            return selection.toString()

        }

        fun buildNotEqualSelection(strategy: SelectionStrategy,
                                   key: String, value: Array<String>)
                : String {
            val selection = StringBuilder()
            value.forEachIndexed { index, _ ->
                val escaped = value[index].replace("'", "''")
                selection.append(
                    if (index != value.size - 1) {
                        "$key != '" + escaped + "' or "
                    } else {
                        "$key != '" + escaped + "' "
                    }
                )
            }


            AppLogger.log("notEqualTo:$selection")
            return selection.toString()
        }

        fun buildNotLikeSelection(strategy: SelectionStrategy,
                                  key: String, value: Array<String>)
                : String {
            val selection = StringBuilder()
            // Each value gets its own parenthesised NOT LIKE clause, joined by and, so a row
            // passes only if it contains none of the values.
            value.forEachIndexed { index, _ ->
                val escaped = value[index].replace("'", "''")
                if (index != value.size - 1) {
                    selection.append(
                        " ($key NOT LIKE '%" + escaped + "%') and "
                    )
                } else {
                    selection.append(
                        " ($key NOT LIKE '%" + escaped + "%')  "
                    )
                }
            }
            AppLogger.log("like:$selection")
            return selection.toString()
        }
    }
}
