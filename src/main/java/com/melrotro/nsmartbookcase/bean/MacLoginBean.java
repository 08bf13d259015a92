/*
 * Parcelable holder for school_name and mac_token, moved through a Parcel as two strings in that
 * order.
 */
package com.melrotro.nsmartbookcase.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MacLoginBean implements Parcelable {

    private String school_name;
    private String mac_token;

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getMac_token() {
        return mac_token;
    }

    public void setMac_token(String mac_token) {
        this.mac_token = mac_token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // school_name goes first and mac_token second. The Parcel constructor must read them in
        // the same order, or the two values come back swapped.
        dest.writeString(this.school_name);
        dest.writeString(this.mac_token);
    }

    /**
     * Leaves both fields null until setters fill them.
     */
    public MacLoginBean() {
    }

    protected MacLoginBean(Parcel in) {
        this.school_name = in.readString();
        this.mac_token = in.readString();
    }

    public static final Creator<MacLoginBean> CREATOR = new Creator<MacLoginBean>() {
        @Override
        public MacLoginBean createFromParcel(Parcel source) {
            return new MacLoginBean(source);
        }

        @Override
        public MacLoginBean[] newArray(int size) {
            return new MacLoginBean[size];
        }
    };
}
