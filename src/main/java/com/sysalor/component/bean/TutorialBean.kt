/*
 * Holds one tutorial video's text, URL, local path and UI flags, and can travel between Android
 * components as a Parcelable. Only some fields make the parcel round trip: the first-frame
 * material and the click flag are not written.
 */
package com.sysalor.component.bean

import android.os.Parcel
import android.os.Parcelable
import com.sysalor.common.bean.MaterialLoadSealed
import java.io.Serializable

/**
 * @Desc: 教程视频实体类
 */
data class TutorialBean(
    var videoTitle: String,//标题
    var videoDesc: String,//描述
    var videoName: String?,//视频名称
    var videoUrl: String,//url
    var videoLocalPath: String? = "",//本地路径
    var firstFrameMaterialLoadSealed: MaterialLoadSealed? = null,//视频首帧
    var isDownloading: Boolean = false,//视频是否正在下载
    var isClick: Boolean = false//是否被点击
) : Serializable, Parcelable {
    /**
     * Reads values back in exactly the order writeToParcel writes them, so any field change must
     * update both. A null title, description or URL becomes "", the first frame is null, and
     * isClick keeps its default of false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        null,
        parcel.readByte() != 0.toByte()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoTitle)
        parcel.writeString(videoDesc)
        parcel.writeString(videoName)
        parcel.writeString(videoUrl)
        parcel.writeString(videoLocalPath)
        // The Boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        parcel.writeByte(if (isDownloading) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TutorialBean> = object : Parcelable.Creator<TutorialBean> {
            override fun createFromParcel(parcel: Parcel): TutorialBean {
                return TutorialBean(parcel)
            }

            override fun newArray(size: Int): Array<TutorialBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
