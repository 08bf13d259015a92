/*
 * Holds one tag read result: the identifier, AIP and PICC type values, antenna number and status,
 * raw and block data buffers and an access set. IsEqual decides duplicates for TDRManager.
 */
package com.milerio.utility;

import com.milerio.spec.Spec;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.transport.BufferPack;

public class TagDataReport extends Spec {
    public 	  String			m_Identifier;
    // DB类型值,用来表示AIP,PICC使用的技术
    public long			m_AIPType= 0;
    public long			m_PICCType= 0;
    // 被这个Tag使用的天线
    public long			m_AntID= 0;
    // tag antenna port status
    public byte        m_AntSta = 0;
    // Tag中找到的数据，它的类型和长度被标识在了它的标识符中，读数据，
    public BufferPack	m_rawData =  new BufferPack(1024);

    //密钥
    public SpecTagAccessSet m_accessSet= new SpecTagAccessSet();

    public BufferPack blkData = new BufferPack(255);
    public long numofBlockRead =0;
    public long readCnt =0;

    public static TagDataReport create() {
        return new TagDataReport();
    }


    /**
     * Two reports match when both type values, the antenna and the identifier agree, and two null
     * identifiers count as equal; antenna status and buffers are ignored, and tdr must not be
     * null.
     */
    public boolean IsEqual(TagDataReport tdr)
    {
        if(tdr.m_AIPType!= this.m_AIPType) return false;
        if(tdr.m_PICCType!=this.m_PICCType) return false;
        if(tdr.m_AntID!=this.m_AntID) return false;
        if(tdr.m_Identifier==null ? this.m_Identifier!=null : !tdr.m_Identifier.equals(this.m_Identifier)) return false;
        return true;
    }

}
