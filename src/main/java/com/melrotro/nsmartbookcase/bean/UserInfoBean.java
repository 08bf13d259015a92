/*
 * Holds the reader's token, name, unit name and ctime, and carries them between screens as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.melrotro.nsmartbookcase.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in reader, passed to the next screen as a Parcelable extra.
 */
public class UserInfoBean implements Parcelable {

    private String user_token;
    private String name;
    private String reader_unit_name;
    private String ctime;

    public String getUser_token() {
        return user_token;
    }

    public String getName() {
        return name;
    }

    public String getReader_unit_name() {
        return reader_unit_name;
    }

    public String getCtime() {
        return ctime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are read back in this same order. Reordering either side shifts values into the
        // wrong fields.
        dest.writeString(this.user_token);
        dest.writeString(this.name);
        dest.writeString(this.reader_unit_name);
        dest.writeString(this.ctime);
    }

    public UserInfoBean() {
    }

    protected UserInfoBean(Parcel in) {
        this.user_token = in.readString();
        this.name = in.readString();
        this.reader_unit_name = in.readString();
        this.ctime = in.readString();
    }

    /**
     * Android finds the Parcelable's factory through a public static field named CREATOR.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            // Returns an array of nulls of the asked size.
            return new UserInfoBean[size];
        }
    };
}
