/*
 * Parcelable holder for one result, made of a bar code, a book name and an int status. The fields
 * are written to and read from a Parcel in that order so the object can pass between Android
 * components.
 */
package com.melrotro.nsmartbookcase.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BorrowAndReturnBookResultBean implements Parcelable {

    private String bar_code;
    private String book_name;
    private int status;

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. A null string
        // survives the round trip as null.
        dest.writeString(this.bar_code);
        dest.writeString(this.book_name);
        dest.writeInt(this.status);
    }

    /**
     * Leaves both strings null and status 0 until setters fill them.
     */
    public BorrowAndReturnBookResultBean() {
    }

    protected BorrowAndReturnBookResultBean(Parcel in) {
        this.bar_code = in.readString();
        this.book_name = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<BorrowAndReturnBookResultBean> CREATOR = new Creator<BorrowAndReturnBookResultBean>() {
        @Override
        public BorrowAndReturnBookResultBean createFromParcel(Parcel source) {
            return new BorrowAndReturnBookResultBean(source);
        }

        @Override
        public BorrowAndReturnBookResultBean[] newArray(int size) {
            // Allocates an array whose slots are all null.
            return new BorrowAndReturnBookResultBean[size];
        }
    };
}
