package com.melrotro.nsmartbookcase.bean;

/**
 * A book as the server describes it. status is a BookStatusEnum ident, or a BorrowStatusEnum
 * ident in the reader's loan list.
 */
public class BookInfoBean {

    private String bar_code;
    private String book_name;
    private String status;
    private String full_location;

    public String getBar_code() {
        return bar_code;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getStatus() {
        return status;
    }

    public String getFull_location() {
        return full_location;
    }
}
