/*
 * Maps the three borrow states to the string idents "1" to "3" and to display labels, with a
 * lookup from ident to label.
 */
package com.melrotro.nsmartbookcase;

public enum BorrowStatusEnum {
        zaijie("1", "在借"),
        yuqi("2","逾期"),
        guihuan("3","归还");


    private String ident;
    private String name;


    BorrowStatusEnum(String ident, String name){
        this.ident=ident;
        this.name=name;

    }
    public String getIdent() {
        return ident;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans all constants; an ident with no exact match, or null, yields null.
     */
    public static String getStatusName(String ident){
        for(BorrowStatusEnum bse:BorrowStatusEnum.values()){
            if(bse.getIdent().equals(ident)){
                return bse.getName();

            }
        }
        return null;
    }
}
