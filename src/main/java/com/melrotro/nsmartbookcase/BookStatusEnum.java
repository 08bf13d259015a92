/*
 * Maps each book status to a string ident and a display label, and looks up the label for an ident
 * so stored status codes can be shown as text.
 */
package com.melrotro.nsmartbookcase;

public enum BookStatusEnum {

     Zaiguan("1","在馆"),
     zaijia("2","在架"),
     baoliuben("3", "保留本"),
     waijie("4","外借"),
     buwaijie("5","不外借"),
     zaibian("6", "在编"),
     tijiu("7","剔旧"),
     yuelan("8", "阅览"),
     daiyanshou("9", "待验收"),
     xinjie("-1","新借"),
     diushi("10","丢失");


    private String ident;
    private String name;


    BookStatusEnum(String ident, String name){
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
     * Uses an exact string match over all constants, so "1" and "10" stay distinct; an unknown or
     * null ident yields null.
     */
    public static String getStatusName(String ident){
        for(BookStatusEnum bse:BookStatusEnum.values()){
            if(bse.getIdent().equals(ident)){
                return bse.getName();

            }
        }
        return null;
    }
}
