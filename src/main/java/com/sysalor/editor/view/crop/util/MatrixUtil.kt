/*
 * Reads the rotation angle, in degrees, of an android Matrix from its skew-X and scale-X entries,
 * using a scratch array shared by all calls.
 */
package com.sysalor.editor.view.crop.util

import android.graphics.Matrix
import kotlin.math.atan2

class MatrixUtil {
    companion object {
        private val matrixValues = FloatArray(9)

        @JvmStatic
        fun getMatrixAngle(matrix: Matrix): Float {
            // For a rotation by θ, MSKEW_X is -sin θ and MSCALE_X is cos θ; 90° gives atan2(-1, 0)
            // = -90°, which is negated to 90.
            return -(atan2(
                getMatrixValue(matrix, Matrix.MSKEW_X).toDouble(),
                getMatrixValue(matrix, Matrix.MSCALE_X).toDouble()
            ) * (180 / Math.PI)).toFloat()
        }

        private fun getMatrixValue(matrix: Matrix, valueIndex: Int): Float {
            matrix.getValues(matrixValues)
            return matrixValues[valueIndex]
        }
    }
}
