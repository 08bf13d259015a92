package com.melrotro.nsmartbookcase.bean;

/**
 * A reader unit (class, department) a new reader can be registered in.
 */
public class ReaderUnitBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
