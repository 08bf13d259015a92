/*
 * Base tag command carrying an access code, an error code and an arbitrary attached object, all
 * zero or null when new.
 */
package com.milerio.spec;

/**
 * 标签命令基类
 * 
 * */
public class SpecTagAccess extends Spec {
    public long         m_AccessCode;
    public int m_ErrorCode;
    public Object       m_extObj;


    public static SpecTagAccess Create()
    {
        return new SpecTagAccess();
    }

    public SpecTagAccess()
    {
        this.m_AccessCode = 0;
        this.m_ErrorCode  = 0;
        this.m_extObj     = null;

    }


    /**
     * The copy is made through SpecTagAccess.Create and takes only the access and error codes;
     * m_extObj and any subclass fields are left out.
     */
    public SpecTagAccess CreateInstance()
    {
        SpecTagAccess pClone = Create();
        pClone.m_AccessCode = m_AccessCode;
        pClone.m_ErrorCode = m_ErrorCode;
        return pClone;
    }
}
