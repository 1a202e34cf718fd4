package com.document.model

import android.os.Parcel
import android.os.Parcelable

/** The pages of one document (image paths) with its type, title, card type, folder level, creation time and recognised text. */
class Photo(
    var paths: MutableList<String>?,
    var type: Int,
    var title: String?,
    var cardType: String?,
    var level: Int,
    var creatTime: Long
) : Parcelable {
    /** The text recognised on the pages, once OCR has run. */
    var qrtext: String? = null

    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong()
    ) {
        qrtext = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
        parcel.writeInt(type)
        parcel.writeString(title)
        parcel.writeString(cardType)
        parcel.writeInt(level)
        parcel.writeLong(creatTime)
        parcel.writeString(qrtext)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo = Photo(parcel)

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
