/*
 * Bundles a list of ReadX entries with a count held in its own field. Setting the list leaves
 * readXNum unchanged, so callers keep the two in step, and toString omits the count.
 */
package com.milerio.api;

import java.util.ArrayList;

public class ReadXList {
    private ArrayList<ReadX> readXArrayList = new ArrayList<>();
    private int readXNum = 0;

    public ArrayList<ReadX> getReadXArrayList() {
        return this.readXArrayList;
    }

    public void setReadXArrayList(ArrayList<ReadX> readXArrayList) {
        this.readXArrayList = readXArrayList;
    }

    public int getReadXNum() {
        return this.readXNum;
    }

    public void setReadXNum(int readXNum) {
        this.readXNum = readXNum;
    }

    public String toString() {
        return "ReadXList{readXArrayList=" + this.readXArrayList + '}';
    }
}
