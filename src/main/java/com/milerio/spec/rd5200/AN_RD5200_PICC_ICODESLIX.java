/*
 * Adapts an ICODE SLIX tag object to the RD5200 reader. Connect verifies that the inherited reader
 * and ISO15693 layer exist, then hands off to the layer. Access uses the shared ISO15693 routine.
 * Encode and decode chain the generic ISO15693 codec with the ICODE SLI codec.
 */
package com.milerio.spec.rd5200;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLIX;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class AN_RD5200_PICC_ICODESLIX extends L0_PICC_ICODESLIX {
	
	public AN_RD5200_PICC_ICODESLIX()
	{
		
	}
	
	public static AN_RD5200_PICC_ICODESLIX create()
	{
		return new AN_RD5200_PICC_ICODESLIX();
	}

	@Override
	public int Connect(SpecConnectParams conn_params,
			TagOperateHandle err_info_return)
	{
		// Connect depends on m_reader and m_apl being set beforehand; a null in either gives -1
		// without touching the tag.
		DriverM201 reader = (DriverM201) this.m_reader;
		if(null == reader)
		{
			return -1;
		}
		
		AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) this.m_apl;			
		if(null == apl)
		{
			return -1;
		}
		
		return apl.Connect(this, conn_params, err_info_return);
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE conn_handle) {
		// Nothing is released or tracked, so the result is always 0.
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE conn_handle, SpecTagAccess access_spec) {
		return AN_RD5200_ISO15693PICCAccess.TagAccess(conn_handle, access_spec);
	}
	
	@Override
	public long GetHardId() {
		return 7;
	}

	@Override
	public boolean EncodeTagAccessSpec(SpecTagAccess access_spec,
			BufferPack encoded_buf) {
		AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) this.m_apl;
		// Order matters: a spec the generic encoder accepts never reaches the ICODE SLI encoder.
		if(apl.ISO15693_EncodeTagAccessSpec(access_spec, encoded_buf))
		{
			return true;
		}
		else if(apl.ICODESLI_EncodeTagAccessSpec(access_spec, encoded_buf))
		{
			return true;
		}
		else 
		{
			return false;
		}
	}

	@Override
	public int DecodeTagAccessSpec(BufferPack response_buf,
			char iso15693_err_code, long err_code, SpecTagAccess decoded_spec) {
		AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) this.m_apl;
		// -7 from the ISO15693 decoder triggers the ICODE SLI attempt, and -7 again means neither
		// decoder claimed the response.
		int result =  apl.ISO15693_DecodeTagAccessSpec(response_buf, iso15693_err_code, err_code, decoded_spec);
		if(result != -7)
		{
			return result;
		}
		
		result =  apl.ICODESLI_DecodeTagAccessSpec(response_buf, iso15693_err_code, err_code, decoded_spec);
		if(result != -7)
		{
			return result;
		}
		
		return -7;
	}

}
