/*
 * Parcelable holder for ten String fields, from id and school_code through borrow_book,
 * expire_is_borrow, lose_stained_multiple, validity_time, borrow_time and overdue to ctime and
 * mtime. Each field has a plain getter and setter. writeToParcel and the Parcel constructor move
 * the fields in declaration order, and CREATOR rebuilds instances from that stream.
 */
package com.melrotro.nsmartbookcase.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReaderTacticsBean implements Parcelable {

    /**
     * All ten fields are Strings, so every value is stored as text and never converted or
     * range-checked here. A non-numeric borrow_time, for example, passes through unchanged.
     */
    private String id;
    private String school_code;
    private String borrow_book;
    private String expire_is_borrow;
    private String lose_stained_multiple;
    private String validity_time;
    private String borrow_time;
    private String overdue;
    private String ctime;
    private String mtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchool_code() {
        return school_code;
    }

    public void setSchool_code(String school_code) {
        this.school_code = school_code;
    }

    public String getBorrow_book() {
        return borrow_book;
    }

    public void setBorrow_book(String borrow_book) {
        this.borrow_book = borrow_book;
    }

    public String getExpire_is_borrow() {
        return expire_is_borrow;
    }

    public void setExpire_is_borrow(String expire_is_borrow) {
        this.expire_is_borrow = expire_is_borrow;
    }

    public String getLose_stained_multiple() {
        return lose_stained_multiple;
    }

    public void setLose_stained_multiple(String lose_stained_multiple) {
        this.lose_stained_multiple = lose_stained_multiple;
    }

    public String getValidity_time() {
        return validity_time;
    }

    public void setValidity_time(String validity_time) {
        this.validity_time = validity_time;
    }

    public String getBorrow_time() {
        return borrow_time;
    }

    public void setBorrow_time(String borrow_time) {
        this.borrow_time = borrow_time;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.school_code);
        dest.writeString(this.borrow_book);
        dest.writeString(this.expire_is_borrow);
        dest.writeString(this.lose_stained_multiple);
        dest.writeString(this.validity_time);
        dest.writeString(this.borrow_time);
        dest.writeString(this.overdue);
        dest.writeString(this.ctime);
        dest.writeString(this.mtime);
    }

    /**
     * Leaves all ten fields null until setters fill them.
     */
    public ReaderTacticsBean() {
    }

    /**
     * Reads in the same order writeToParcel wrote. A null written for any field comes back as
     * null.
     */
    protected ReaderTacticsBean(Parcel in) {
        this.id = in.readString();
        this.school_code = in.readString();
        this.borrow_book = in.readString();
        this.expire_is_borrow = in.readString();
        this.lose_stained_multiple = in.readString();
        this.validity_time = in.readString();
        this.borrow_time = in.readString();
        this.overdue = in.readString();
        this.ctime = in.readString();
        this.mtime = in.readString();
    }

    public static final Creator<ReaderTacticsBean> CREATOR = new Creator<ReaderTacticsBean>() {
        @Override
        public ReaderTacticsBean createFromParcel(Parcel source) {
            return new ReaderTacticsBean(source);
        }

        @Override
        public ReaderTacticsBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ReaderTacticsBean[size];
        }
    };
}
