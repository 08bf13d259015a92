/*
 * Pairs an untyped list with a count. Both fields are public and also have getters and setters.
 * Nothing here keeps readXNum in step with the list's size, and toString prints only the list.
 */
package com.evvivik.readlib.util;

import java.util.ArrayList;

public class ReadXList {
    public ArrayList<Object> readXArrayList=new ArrayList<Object>();
    public int readXNum = 0;

    public int getReadXNum() {
        return readXNum;
    }

    public void setReadXNum(int readXNum) {
        this.readXNum = readXNum;
    }

    public ArrayList<Object> getReadXArrayList() {
        return readXArrayList;
    }

    public void setReadXArrayList(ArrayList<Object> readXArrayList) {
        this.readXArrayList = readXArrayList;
    }

    @Override
    public String toString() {
        return "ReadXList{" +
                "readXArrayList=" + readXArrayList +
                '}';
    }
}
