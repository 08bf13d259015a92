/*
 * Holds a declared tag count and the tags parsed so far, as Tag1443x or Tag15693 objects typed as
 * Object; parseRW7601 sets the count from the reply header, so the list can end up shorter than
 * it.
 */
package com.evvivik.readlib.tag;

import java.util.ArrayList;

public class TagList {
    private ArrayList<Object> tagArrayList ;
    private int tagNum = 0;	//标签数量

    public TagList(){
        tagArrayList = new ArrayList<Object>();
        tagNum = 0;
    }

    public int getTagNum() {
        return tagNum;
    }

    public void setTagNum(int tagNum) {
        this.tagNum = tagNum;
    }

    public ArrayList<Object> getTagArrayList() {
        return tagArrayList;
    }

    public void setTagArrayList(ArrayList<Object> tagArrayList) {
        this.tagArrayList = tagArrayList;
    }
}
