/*
 * Converts between a Matrix and its nine values in row-major order, so a transform can be kept as
 * a FloatArray and rebuilt later.
 */
package com.sysalor.editor.view.editor.util

import android.graphics.Matrix

class MatrixUtil {
    companion object {
        @JvmStatic
        fun matrixToArray(matrix: Matrix): FloatArray {
            val array = FloatArray(9)
            matrix.getValues(array)
            return array
        }

        fun arrayToMatrix(values: FloatArray): Matrix {
            val matrix = Matrix()
            matrix.setValues(values)
            return matrix
        }
    }
}
