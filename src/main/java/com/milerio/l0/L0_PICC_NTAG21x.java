/*
 * Handler with id 5 that builds page read and page write requests and sends them via PICC_Access
 * on m_reader, which must be an ADReader. Identify returns false for any input. Connect, Access
 * and Disconnect return 0 without acting, so only the two page helpers reach the reader.
 */
package com.milerio.l0;

import com.milerio.reader.ADReader;
import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadMultiplePages;
import com.milerio.spec.tagaccess.NTAG21x_SpecWriteMultiplePages;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

public class L0_PICC_NTAG21x extends L0_PICC{
	@Override
    public long GetId()
    {
            return 5L;
    }
	@Override
    public String GetName()
    {
            return "NTAG21x";
    }   
    @Override
    public String GetDesc()
    {
            return "NTAG21x";
    }
    @Override
    public boolean Identify(L0_IdentifyData idData)
    {
            return false;
    }
    
    /**
     * Returns the PICC_Access status, and on a nonzero status nothing is copied into buffPages. On
     * success it asks the response pack for pagesCount*4 bytes into buffPages; for example, 3
     * pages ask for 12 bytes. ReadData's result is then handed to NdkSupport.SetLongValue with
     * pageBytesRead.
     */
    public int ReadMultiplePages(L0_PICC_HANDLE picc_handle, long pageStart, long pagesCount, byte[]  buffPages, Long pageBytesRead)
    {            
    	NTAG21x_SpecReadMultiplePages readMultiplePages = NTAG21x_SpecReadMultiplePages.Create_2();
        if (readMultiplePages != null)
        {
                readMultiplePages.m_reqPageStart = pageStart;
                readMultiplePages.m_reqPageNum = pagesCount;
        }
        // m_reader must hold an ADReader before this call, or the cast throws.
        int ret = ((ADReader)m_reader).PICC_Access(picc_handle, readMultiplePages);
        if (ret != 0)
        {
            return ret;
        }
        // The (int) cast binds to pagesCount before the multiplication by 4, which gives 4 bytes
        // per page.
        NdkSupport.SetLongValue(pageBytesRead, readMultiplePages.m_respPageData.ReadData(buffPages, (int)pagesCount*4));
        return  ret;
    }

    /**
     * Builds a new write request on every call, so nothing carries over between writes. The status
     * is returned straight from ADReader.PICC_Access.
     */
    public int WriteBlock(L0_PICC_HANDLE picc_handle, long pageStart, long pagesCount, byte[]  buffPages, long offsetInBuff)
    {
    	NTAG21x_SpecWriteMultiplePages writeMultiplePages = NTAG21x_SpecWriteMultiplePages.Create_2();
            writeMultiplePages.m_reqPageStart = pageStart;
            writeMultiplePages.m_reqPageNum = pagesCount;
            writeMultiplePages.m_reqPageDataToWrite.WriteData(buffPages, 0, (int)offsetInBuff);
            return ((ADReader)m_reader).PICC_Access(picc_handle, writeMultiplePages);
    }


	@Override
	public int Access(L0_PICC_HANDLE tagHandle, SpecTagAccess tagAccess) {
		return 0;
	}
	@Override
	public int Connect(SpecConnectParams connectParams, TagOperateHandle tagHandle) {
		return 0;
	}
	@Override
	public int Disconnect(L0_PICC_HANDLE tagHandle) {
		return 0;
	}
}
