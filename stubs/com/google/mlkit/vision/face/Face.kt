// Stand-in for com.google.mlkit.vision.face.Face of ML Kit (not served by Maven Central): a
// detected face and its bounding box in image coordinates.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face(val boundingBox: Rect)
