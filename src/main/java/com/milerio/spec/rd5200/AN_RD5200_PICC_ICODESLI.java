/*
 * Adapts an ICODE SLI tag object to the RD5200 reader path. Connect checks that a DriverM201
 * reader and an AN_RD5200_APL_ISO15693 layer are attached, then delegates to that layer. Access
 * goes to the shared ISO15693 routine. Encoding and decoding try the generic ISO15693 codec before
 * the ICODE SLI codec.
 */
package com.milerio.spec.rd5200;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLI;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class AN_RD5200_PICC_ICODESLI extends L0_PICC_ICODESLI
{
	public AN_RD5200_PICC_ICODESLI()
	{
		
	}
	
	public static AN_RD5200_PICC_ICODESLI create()
	{
		return new AN_RD5200_PICC_ICODESLI();
	}

	@Override
	public int Connect(SpecConnectParams conn_params,
			TagOperateHandle err_info_return)
	{
		// Reader and layer come from inherited fields, so both must be assigned before Connect;
		// either one missing returns -1 before any tag traffic.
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
		// No connection state is kept here, so disconnecting always reports success.
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE conn_handle, SpecTagAccess access_spec) {
		return AN_RD5200_ISO15693PICCAccess.TagAccess(conn_handle, access_spec);
	}
	
	@Override
	public long GetHardId() {
		return 1;
	}

	@Override
	public boolean EncodeTagAccessSpec(SpecTagAccess access_spec,
			BufferPack encoded_buf) {
		AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) this.m_apl;
		// The ICODE SLI encoder is reached only when the generic encoder declines; false means
		// neither recognised the spec.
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
		// Only -7 is treated as "not handled here" and falls through to the next decoder; every
		// other result is returned at once.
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
