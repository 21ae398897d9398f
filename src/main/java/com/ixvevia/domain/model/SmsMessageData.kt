/*
 * Hand-written Parcelable holding one SMS sender address and one message body. The CREATOR
 * companion lets Android rebuild it from a Parcel.
 */
package com.ixvevia.domain.model

import android.os.Parcel
import android.os.Parcelable

data class SmsMessageData(val originatingAddress: String, val messageBody: String): Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; a null string becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originatingAddress)
        parcel.writeString(messageBody)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SmsMessageData> {
        override fun createFromParcel(parcel: Parcel): SmsMessageData {
            return SmsMessageData(parcel)
        }

        override fun newArray(size: Int): Array<SmsMessageData?> {
            return arrayOfNulls(size)
        }
    }
}
