/*
 * Holds one image-adjustment state as mutable fields: scalar slider values, hue, saturation and
 * lightness offsets in eight numbered slots each, and tone-curve control points for a composite
 * curve and for red, green and blue. Values move between holders through the set methods, which
 * refill nested objects in place instead of swapping them. equals and hashCode cover every field,
 * nested objects included, so two holders with the same settings compare and hash alike. All three
 * classes use Java serialization, and CurveParams writes its points by hand with a matching read
 * order.
 */
package com.brarazo.gles.params

import android.graphics.PointF
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * The two nested objects are created with each holder, and set refills them rather than replacing
 * them.
 */
class AdjustParams : Serializable {
    /**
     * Each setter writes one numbered slot and stores that slot number in channel. A fresh object
     * has channel 1 and all 24 offsets at 0f.
     */
    class HslParams : Serializable {
        var channel: Int = 1
        var hueAdjust1: Float = 0f
        var hueAdjust2: Float = 0f
        var hueAdjust3: Float = 0f
        var hueAdjust4: Float = 0f
        var hueAdjust5: Float = 0f
        var hueAdjust6: Float = 0f
        var hueAdjust7: Float = 0f
        var hueAdjust8: Float = 0f
        var satAdjust1: Float = 0f
        var satAdjust2: Float = 0f
        var satAdjust3: Float = 0f
        var satAdjust4: Float = 0f
        var satAdjust5: Float = 0f
        var satAdjust6: Float = 0f
        var satAdjust7: Float = 0f
        var satAdjust8: Float = 0f
        var lumAdjust1: Float = 0f
        var lumAdjust2: Float = 0f
        var lumAdjust3: Float = 0f
        var lumAdjust4: Float = 0f
        var lumAdjust5: Float = 0f
        var lumAdjust6: Float = 0f
        var lumAdjust7: Float = 0f
        var lumAdjust8: Float = 0f

        /**
         * channel is part of equality, so two objects with identical offsets but a different
         * last-written slot are unequal. Float != on these non-null values follows IEEE rules: NaN
         * never equals itself, and 0f equals -0f.
         */
        override fun equals(other: Any?): Boolean {
            if (javaClass != other?.javaClass) return false

            other as HslParams

            if (channel != other.channel) return false
            if (hueAdjust1 != other.hueAdjust1) return false
            if (hueAdjust2 != other.hueAdjust2) return false
            if (hueAdjust3 != other.hueAdjust3) return false
            if (hueAdjust4 != other.hueAdjust4) return false
            if (hueAdjust5 != other.hueAdjust5) return false
            if (hueAdjust6 != other.hueAdjust6) return false
            if (hueAdjust7 != other.hueAdjust7) return false
            if (hueAdjust8 != other.hueAdjust8) return false
            if (satAdjust1 != other.satAdjust1) return false
            if (satAdjust2 != other.satAdjust2) return false
            if (satAdjust3 != other.satAdjust3) return false
            if (satAdjust4 != other.satAdjust4) return false
            if (satAdjust5 != other.satAdjust5) return false
            if (satAdjust6 != other.satAdjust6) return false
            if (satAdjust7 != other.satAdjust7) return false
            if (satAdjust8 != other.satAdjust8) return false
            if (lumAdjust1 != other.lumAdjust1) return false
            if (lumAdjust2 != other.lumAdjust2) return false
            if (lumAdjust3 != other.lumAdjust3) return false
            if (lumAdjust4 != other.lumAdjust4) return false
            if (lumAdjust5 != other.lumAdjust5) return false
            if (lumAdjust6 != other.lumAdjust6) return false
            if (lumAdjust7 != other.lumAdjust7) return false
            if (lumAdjust8 != other.lumAdjust8) return false

            return true
        }

        /**
         * Uses the same 25 fields as equals, folded with multiplier 31 in Int arithmetic that
         * wraps silently. For a fresh object each step multiplies by 31 and adds 0, so the result
         * is 31 to the 24th power, truncated to 32 bits.
         */
        override fun hashCode(): Int {
            var result = channel
            result = 31 * result + hueAdjust1.toBits()
            result = 31 * result + hueAdjust2.toBits()
            result = 31 * result + hueAdjust3.toBits()
            result = 31 * result + hueAdjust4.toBits()
            result = 31 * result + hueAdjust5.toBits()
            result = 31 * result + hueAdjust6.toBits()
            result = 31 * result + hueAdjust7.toBits()
            result = 31 * result + hueAdjust8.toBits()
            result = 31 * result + satAdjust1.toBits()
            result = 31 * result + satAdjust2.toBits()
            result = 31 * result + satAdjust3.toBits()
            result = 31 * result + satAdjust4.toBits()
            result = 31 * result + satAdjust5.toBits()
            result = 31 * result + satAdjust6.toBits()
            result = 31 * result + satAdjust7.toBits()
            result = 31 * result + satAdjust8.toBits()
            result = 31 * result + lumAdjust1.toBits()
            result = 31 * result + lumAdjust2.toBits()
            result = 31 * result + lumAdjust3.toBits()
            result = 31 * result + lumAdjust4.toBits()
            result = 31 * result + lumAdjust5.toBits()
            result = 31 * result + lumAdjust6.toBits()
            result = 31 * result + lumAdjust7.toBits()
            result = 31 * result + lumAdjust8.toBits()
            return result
        }

        /**
         * channel is assigned before the when, so a value outside 1..8 still becomes the current
         * channel but writes no slot.
         */
        fun setHue(channel: Int, hueAdjust: Float) {
            this.channel = channel
            when (channel) {
                1 -> hueAdjust1 = hueAdjust
                2 -> hueAdjust2 = hueAdjust
                3 -> hueAdjust3 = hueAdjust
                4 -> hueAdjust4 = hueAdjust
                5 -> hueAdjust5 = hueAdjust
                6 -> hueAdjust6 = hueAdjust
                7 -> hueAdjust7 = hueAdjust
                8 -> hueAdjust8 = hueAdjust
            }
        }

        /**
         * Follows the setHue slot rule, applied to the saturation slots.
         */
        fun setSat(channel: Int, satAdjust: Float) {
            this.channel = channel
            when (channel) {
                1 -> satAdjust1 = satAdjust
                2 -> satAdjust2 = satAdjust
                3 -> satAdjust3 = satAdjust
                4 -> satAdjust4 = satAdjust
                5 -> satAdjust5 = satAdjust
                6 -> satAdjust6 = satAdjust
                7 -> satAdjust7 = satAdjust
                8 -> satAdjust8 = satAdjust
            }
        }

        /**
         * Follows the setHue slot rule, applied to the lightness slots.
         */
        fun setLum(channel: Int, lumAdjust: Float) {
            this.channel = channel
            when (channel) {
                1 -> lumAdjust1 = lumAdjust
                2 -> lumAdjust2 = lumAdjust
                3 -> lumAdjust3 = lumAdjust
                4 -> lumAdjust4 = lumAdjust
                5 -> lumAdjust5 = lumAdjust
                6 -> lumAdjust6 = lumAdjust
                7 -> lumAdjust7 = lumAdjust
                8 -> lumAdjust8 = lumAdjust
            }
        }

        /**
         * Copies all 25 values from the source. They are primitives, so later edits to either
         * object do not affect the other.
         */
        fun set(hslParams: HslParams) {
            this.channel = hslParams.channel
            this.hueAdjust1 = hslParams.hueAdjust1
            this.hueAdjust2 = hslParams.hueAdjust2
            this.hueAdjust3 = hslParams.hueAdjust3
            this.hueAdjust4 = hslParams.hueAdjust4
            this.hueAdjust5 = hslParams.hueAdjust5
            this.hueAdjust6 = hslParams.hueAdjust6
            this.hueAdjust7 = hslParams.hueAdjust7
            this.hueAdjust8 = hslParams.hueAdjust8
            this.satAdjust1 = hslParams.satAdjust1
            this.satAdjust2 = hslParams.satAdjust2
            this.satAdjust3 = hslParams.satAdjust3
            this.satAdjust4 = hslParams.satAdjust4
            this.satAdjust5 = hslParams.satAdjust5
            this.satAdjust6 = hslParams.satAdjust6
            this.satAdjust7 = hslParams.satAdjust7
            this.satAdjust8 = hslParams.satAdjust8
            this.lumAdjust1 = hslParams.lumAdjust1
            this.lumAdjust2 = hslParams.lumAdjust2
            this.lumAdjust3 = hslParams.lumAdjust3
            this.lumAdjust4 = hslParams.lumAdjust4
            this.lumAdjust5 = hslParams.lumAdjust5
            this.lumAdjust6 = hslParams.lumAdjust6
            this.lumAdjust7 = hslParams.lumAdjust7
            this.lumAdjust8 = hslParams.lumAdjust8
        }

    }

    /**
     * 曲线参数类
     */
    class CurveParams : Serializable {
        /**
         * Matches setPoints: 0 selects the composite curve and 1, 2 and 3 select red, green and
         * blue.
         */
        var channel: Int = 0
        /**
         * Each curve starts as the two endpoints (0,0) and (1,1). The setter stores copyOf, so
         * later changes to the caller's array do not affect this one. The PointF objects inside
         * are still shared, so changing a point's x or y is seen by both.
         */
        var redPoints: Array<PointF> = arrayOf(
            PointF(0F, 0F),
            PointF(1F, 1F),
        )
            set(value) {
                field = value.copyOf()
            }

        var greenPoints: Array<PointF> = arrayOf(
            PointF(0F, 0F),
            PointF(1F, 1F),
        )
            set(value) {
                field = value.copyOf()
            }

        var bluePoints: Array<PointF> = arrayOf(
            PointF(0F, 0F),
            PointF(1F, 1F),
        )
            set(value) {
                field = value.copyOf()
            }

        var compositePoints: Array<PointF> = arrayOf(
            PointF(0F, 0F),
            PointF(1F, 1F),
        )
            set(value) {
                field = value.copyOf()
            }

        /**
         * contentEquals compares positions in order, so the same points listed in a different
         * order make the curves unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CurveParams

            if (channel != other.channel) return false
            if (!redPoints.contentEquals(other.redPoints)) return false
            if (!greenPoints.contentEquals(other.greenPoints)) return false
            if (!bluePoints.contentEquals(other.bluePoints)) return false
            if (!compositePoints.contentEquals(other.compositePoints)) return false

            return true
        }

        /**
         * contentHashCode works element by element like contentEquals, which keeps the hash
         * consistent with equals.
         */
        override fun hashCode(): Int {
            var result = channel
            result = 31 * result + redPoints.contentHashCode()
            result = 31 * result + greenPoints.contentHashCode()
            result = 31 * result + bluePoints.contentHashCode()
            result = 31 * result + compositePoints.contentHashCode()
            return result
        }

        // PointF is not Serializable, so only channel goes in the fields (the curves as null) and
        // each curve follows as its size and x/y pairs. The curves stay non-transient for Gson.
        private fun writeObject(out: ObjectOutputStream) {
            out.putFields().put("channel", channel)
            out.writeFields()
            // The order red, green, blue, composite must match readObject exactly, because the
            // stream has no names for these raw values. A default two-point curve takes one Int
            // and four Floats, which is 20 bytes.
            for (points in arrayOf(redPoints, greenPoints, bluePoints, compositePoints)) {
                out.writeInt(points.size)
                for (p in points) {
                    out.writeFloat(p.x)
                    out.writeFloat(p.y)
                }
            }
        }

        private fun readObject(input: ObjectInputStream) {
            // readFields must come before the raw reads, because writeObject wrote the fields
            // block first. If the stream has no channel field, it falls back to 0.
            channel = input.readFields().get("channel", 0)
            // Assigning through the property setters stores a copy of each freshly read array.
            redPoints = readPoints(input)
            greenPoints = readPoints(input)
            bluePoints = readPoints(input)
            compositePoints = readPoints(input)
        }

        /**
         * The Array constructor fills indices in order, and Kotlin evaluates arguments left to
         * right, so each point reads x then y, the same order writeObject wrote them.
         */
        private fun readPoints(input: ObjectInputStream): Array<PointF> =
            Array(input.readInt()) { PointF(input.readFloat(), input.readFloat()) }

        /**
         * Like the HslParams setters, this records any channel number, but only 0 to 3 replace a
         * curve. The stored array is a copy made by the setter.
         */
        fun setPoints(channel: Int, points: Array<PointF>) {
            this.channel = channel
            when (channel) {
                0 -> compositePoints = points
                1 -> redPoints = points
                2 -> greenPoints = points
                3 -> bluePoints = points
            }
        }

        /**
         * Each assignment goes through a setter, so this object gets new arrays that hold the
         * source's PointF instances rather than new points.
         */
        fun set(curveParams: CurveParams) {
            this.channel = curveParams.channel
            this.redPoints = curveParams.redPoints
            this.greenPoints = curveParams.greenPoints
            this.bluePoints = curveParams.bluePoints
            this.compositePoints = curveParams.compositePoints
        }
    }

    /**
     * New holders start from these defaults. A holder equals a freshly built one only while every
     * field, nested ones included, still holds its default.
     */
    var auto: Float = 0f
    var hslParams: HslParams = HslParams()
    var curveParams: CurveParams = CurveParams()
    var exposure: Float = 0f
    var brightness: Float = 0f
    var contrast: Float = 1.0f
    var highlight: Float = 0f
    var shadow: Float = 0f
    var warmth: Float = 5000f
    var tint: Float = 0f
    var hue: Float = 0f
    var vibrance: Float = 0f
    var saturation: Float = 1f
    var vignette: Float = 0.75f
    var fade: Float = 0f
    var sharpen: Float = 0f
    var grain: Float = 0f
    var structure: Float = 1f
    var depth: Float = 0f

    /**
     * Uses an is check with no identity shortcut. The nested objects are compared through their
     * own equals, so channels and curve contents count.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AdjustParams) return false

        if (this.auto != other.auto) return false
        if (this.curveParams != other.curveParams) return false
        if (this.hslParams != other.hslParams) return false
        if (this.exposure != other.exposure) return false
        if (this.brightness != other.brightness) return false
        if (this.contrast != other.contrast) return false
        if (this.highlight != other.highlight) return false
        if (this.shadow != other.shadow) return false
        if (this.warmth != other.warmth) return false
        if (this.tint != other.tint) return false
        if (this.hue != other.hue) return false
        if (this.vibrance != other.vibrance) return false
        if (this.saturation != other.saturation) return false
        if (this.vignette != other.vignette) return false
        if (this.fade != other.fade) return false
        if (this.sharpen != other.sharpen) return false
        if (this.grain != other.grain) return false
        if (this.structure != other.structure) return false
        if (this.depth != other.depth) return false

        return true
    }

    // 实现 hashCode 方法
    override fun hashCode(): Int {
        // Folds the same fields in the same order as equals with multiplier 31, so equal holders
        // hash alike. Overflow wraps without error.
        var result = auto.toBits()
        result = 31 * result + curveParams.hashCode()
        result = 31 * result + hslParams.hashCode()
        result = 31 * result + exposure.toBits()
        result = 31 * result + brightness.toBits()
        result = 31 * result + contrast.toBits()
        result = 31 * result + highlight.toBits()
        result = 31 * result + shadow.toBits()
        result = 31 * result + warmth.toBits()
        result = 31 * result + tint.toBits()
        result = 31 * result + hue.toBits()
        result = 31 * result + vibrance.toBits()
        result = 31 * result + saturation.toBits()
        result = 31 * result + vignette.toBits()
        result = 31 * result + fade.toBits()
        result = 31 * result + sharpen.toBits()
        result = 31 * result + grain.toBits()
        result = 31 * result + structure.toBits()
        result = 31 * result + depth.toBits()
        return result
    }

    /**
     * Scalars are copied first, then the nested objects are refilled. The order does not matter,
     * because no step reads a value that an earlier step wrote.
     */
    fun set(adjustParams: AdjustParams) {
        this.auto = adjustParams.auto
        this.exposure = adjustParams.exposure
        this.brightness = adjustParams.brightness
        this.contrast = adjustParams.contrast
        this.highlight = adjustParams.highlight
        this.shadow = adjustParams.shadow
        this.warmth = adjustParams.warmth
        this.tint = adjustParams.tint
        this.hue = adjustParams.hue
        this.vibrance = adjustParams.vibrance
        this.saturation = adjustParams.saturation
        this.vignette = adjustParams.vignette
        this.fade = adjustParams.fade
        this.sharpen = adjustParams.sharpen
        this.grain = adjustParams.grain
        this.structure = adjustParams.structure
        this.depth = adjustParams.depth
        // Refilling in place keeps this holder's nested objects, so any reference already taken to
        // this.hslParams or this.curveParams sees the new values. The source's nested objects are
        // never adopted.
        this.hslParams.set(adjustParams.hslParams)
        this.curveParams.set(adjustParams.curveParams)
    }
}
