/*
 * Spec for reading one configuration byte: the caller puts the address in Pointer, and the value
 * read is held in Data. Both start at 0, and the access code is 162L.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecReadDynamicConfiguration extends  SpecTagAccess
{

    //Pointer 地址
    public byte  Pointer;

    //读取到的数据
    public byte  Data;


    static public	SpecTagAccess	Create()
    {
        SpecReadDynamicConfiguration   pAccess = Create_2();

        return pAccess;
    }


    public SpecReadDynamicConfiguration()
    {
        Pointer = 0;
        Data = 0;


        m_AccessCode = 162L;
    }


    static public	SpecReadDynamicConfiguration	Create_2()
    {
        SpecReadDynamicConfiguration   pAccess = new SpecReadDynamicConfiguration();

        return pAccess;
    }
}
