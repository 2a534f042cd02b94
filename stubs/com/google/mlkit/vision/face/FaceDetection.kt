// Stand-in for com.google.mlkit.vision.face.FaceDetection of ML Kit (not served by Maven Central).
package com.google.mlkit.vision.face

object FaceDetection {
    @JvmStatic
    fun getClient(): FaceDetector = FaceDetector()
}
