/*
 * Describes one gallery image as a list item that can travel through both Android Parcels and Java
 * serialization. The Parcel constructor and writeToParcel must keep the same field order, and
 * CREATOR rebuilds instances through that constructor. Java serialization skips the transient uri
 * by default, so writeObject appends it as a string and readObject parses it back.
 */
package com.prirara.retouch.bean.gallery

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import com.chad.library.adapter.base.entity.MultiItemEntity as ListItem

@SuppressLint("ParcelCreator")
data class GalleryImage(
    @Transient var uri: Uri?,
    var date: Long = 0,
    var type: String? = "",
    var name: String? = "",
    var width: Int = 0,
    var height: Int = 0,
    var path: String? = "",
    var size: Long = 0,
    var folder: String? = "",
    override var itemType: Int = ITEM_TYPE_IMAGE
) : Serializable, ListItem, Parcelable {

    /**
     * Reads fields in exactly writeToParcel's order, so adding a field means changing both in
     * step.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Uri::class.java.classLoader),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(date)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(path)
        parcel.writeLong(size)
        parcel.writeString(folder)
        parcel.writeInt(itemType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes uri after the default fields as a nullable string, because the transient marker keeps
     * defaultWriteObject from writing it.
     */
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(uri?.toString())
    }

    /**
     * Reads the string back in the same position, and a null string leaves uri null.
     */
    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        uri = (input.readObject() as String?)?.let { Uri.parse(it) }
    }

    companion object {
        const val ITEM_TYPE_IMAGE = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<GalleryImage> {
            override fun createFromParcel(parcel: Parcel): GalleryImage {
                return GalleryImage(parcel)
            }

            override fun newArray(size: Int): Array<GalleryImage?> {
                return arrayOfNulls(size)
            }
        }
    }

}
