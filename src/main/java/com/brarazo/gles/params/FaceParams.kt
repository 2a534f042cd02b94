/*
 * Stores one set of face-editing values: a magic index, a named filter with its level, skin and
 * feature levels, face-shape amounts, two four-element hair colors with a strength and an index,
 * and a sticker path. equals compares every field, using content comparison for the two arrays.
 * hashCode folds the same fields in the same order, so equal instances hash alike. set copies
 * every field from another instance, and the hair color setters copy arrays, so the two instances
 * share no arrays afterward.
 */
package com.brarazo.gles.params

import java.io.Serializable

class FaceParams : Serializable {

    var magicIndex: Int = 0

    var filterName: String = "origin"
    var filterLevel = 0f

    var blurLevel = 0f

    var colorLevel = 0f

    var redLevel = 0f

    var sharpenLevel = 0f

    var eyeBright = 0f

    var toothWhiten = 0f

    var removePouch = 0f

    var removeNasolabialFolds = 0f

    var thinning = 0f

    var v = 0f

    /**
     * Most level fields default to 0, but this one, eyeRotate, chin, forehead, longNose, mouth and
     * philtrum start at 0.5.
     */
    var eyeSpace = 0.5f

    var eyeRotate = 0.5f

    var narrow = 0f

    var small = 0f

    var bones = 0f

    var lowerJaw = 0f

    var eyeEnlarge = 0f
    var eyeCircle = 0f


    var chin = 0.5f
    var forehead = 0.5f
    var nose = 0f
    var longNose = 0.5f
    var mouth = 0.5f
    var philtrum = 0.5f
    var smile = 0f
    /**
     * The getter returns the stored array itself, so writing into it changes this instance's
     * equality and hash; assigning a new array goes through the setter below.
     */
    var hairColor1 = FloatArray(4)

        set(value) {
            // Copies exactly four elements into a fresh array. A shorter input throws
            // ArrayIndexOutOfBoundsException, extra elements are dropped, and later changes to the
            // caller's array do not reach this object. The initializer and default deserialization
            // write the field directly and bypass this copy.
            field = FloatArray(4) { value[it] }
        }

    var hairColor2 = FloatArray(4)

        set(value) {
            field = FloatArray(4) { value[it] }
        }

    var hairStrength = 0f
    var hairIndex = -1

    var stickerPath = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (FaceParams::class.java != other?.javaClass) return false

        // Smart-casts other for the field checks below; the class check above already rules out
        // null and subclasses.
        other as FaceParams

        if (magicIndex != other.magicIndex) return false
        if (filterName != other.filterName) return false
        if (filterLevel != other.filterLevel) return false
        if (blurLevel != other.blurLevel) return false
        if (colorLevel != other.colorLevel) return false
        if (redLevel != other.redLevel) return false
        if (sharpenLevel != other.sharpenLevel) return false
        if (eyeBright != other.eyeBright) return false
        if (toothWhiten != other.toothWhiten) return false
        if (removePouch != other.removePouch) return false
        if (removeNasolabialFolds != other.removeNasolabialFolds) return false
        if (thinning != other.thinning) return false
        if (v != other.v) return false
        if (narrow != other.narrow) return false
        if (small != other.small) return false
        if (bones != other.bones) return false
        if (lowerJaw != other.lowerJaw) return false
        if (eyeEnlarge != other.eyeEnlarge) return false
        if (eyeCircle != other.eyeCircle) return false
        if (eyeSpace != other.eyeSpace) return false
        if (eyeRotate != other.eyeRotate) return false
        if (chin != other.chin) return false
        if (forehead != other.forehead) return false
        if (nose != other.nose) return false
        if (longNose != other.longNose) return false
        if (mouth != other.mouth) return false
        if (philtrum != other.philtrum) return false
        if (smile != other.smile) return false
        // contentEquals compares element values; a plain != on FloatArray would compare references
        // and fail for copied arrays.
        if (!hairColor1.contentEquals(other.hairColor1)) return false
        if (!hairColor2.contentEquals(other.hairColor2)) return false
        if (hairStrength != other.hairStrength) return false
        if (hairIndex != other.hairIndex) return false
        if (stickerPath != other.stickerPath) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from magicIndex, and for each later field multiplies by 31 and adds that field's
        // hash. For example, magicIndex 2 and a filterName hash h give 62 + h after the second
        // step.
        var result = magicIndex
        result = 31 * result + filterName.hashCode()
        result = 31 * result + filterLevel.hashCode()
        result = 31 * result + blurLevel.hashCode()
        result = 31 * result + colorLevel.hashCode()
        result = 31 * result + redLevel.hashCode()
        result = 31 * result + sharpenLevel.hashCode()
        result = 31 * result + eyeBright.hashCode()
        result = 31 * result + toothWhiten.hashCode()
        result = 31 * result + removePouch.hashCode()
        result = 31 * result + removeNasolabialFolds.hashCode()
        result = 31 * result + thinning.hashCode()
        result = 31 * result + v.hashCode()
        result = 31 * result + narrow.hashCode()
        result = 31 * result + small.hashCode()
        result = 31 * result + bones.hashCode()
        result = 31 * result + lowerJaw.hashCode()
        result = 31 * result + eyeEnlarge.hashCode()
        result = 31 * result + eyeCircle.hashCode()
        result = 31 * result + eyeSpace.hashCode()
        result = 31 * result + eyeRotate.hashCode()
        result = 31 * result + chin.hashCode()
        result = 31 * result + forehead.hashCode()
        result = 31 * result + nose.hashCode()
        result = 31 * result + longNose.hashCode()
        result = 31 * result + mouth.hashCode()
        result = 31 * result + philtrum.hashCode()
        result = 31 * result + smile.hashCode()
        // contentHashCode matches the contentEquals check in equals; the array's identity hash
        // would differ between equal copies.
        result = 31 * result + hairColor1.contentHashCode()
        result = 31 * result + hairColor2.contentHashCode()
        result = 31 * result + hairStrength.hashCode()
        result = 31 * result + hairIndex
        result = 31 * result + stickerPath.hashCode()
        return result

    }


    fun set(faceParams: FaceParams) {

        this.magicIndex = faceParams.magicIndex
        // hairIndex is copied out of declaration order; the order of these plain assignments has
        // no effect on the result.
        this.hairIndex = faceParams.hairIndex
        this.filterName = faceParams.filterName
        this.filterLevel = faceParams.filterLevel

        this.blurLevel = faceParams.blurLevel
        this.colorLevel = faceParams.colorLevel
        this.redLevel = faceParams.redLevel
        this.sharpenLevel = faceParams.sharpenLevel

        this.eyeBright = faceParams.eyeBright
        this.toothWhiten = faceParams.toothWhiten

        this.removePouch = faceParams.removePouch
        this.removeNasolabialFolds = faceParams.removeNasolabialFolds

        this.thinning = faceParams.thinning
        this.v = faceParams.v
        this.narrow = faceParams.narrow
        this.small = faceParams.small

        this.bones = faceParams.bones
        this.lowerJaw = faceParams.lowerJaw

        this.eyeEnlarge = faceParams.eyeEnlarge
        this.eyeCircle = faceParams.eyeCircle

        this.eyeSpace = faceParams.eyeSpace
        this.eyeRotate = faceParams.eyeRotate

        this.chin = faceParams.chin
        this.forehead = faceParams.forehead
        this.nose = faceParams.nose
        this.longNose = faceParams.longNose
        this.mouth = faceParams.mouth
        this.philtrum = faceParams.philtrum
        this.smile = faceParams.smile

        // Goes through the setter, so this instance gets its own copy of the source's four hair
        // color values.
        this.hairColor1 = faceParams.hairColor1
        this.hairColor2 = faceParams.hairColor2
        this.hairStrength = faceParams.hairStrength

        this.stickerPath = faceParams.stickerPath
    }

}
