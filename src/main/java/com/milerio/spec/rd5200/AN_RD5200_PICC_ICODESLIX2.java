/*
 * Adapts an ICODE SLIX2 tag object to the RD5200 reader. It uses the same ISO15693/ICODE SLI codec
 * chain and shared access routine as the other ICODE adapters. Connect may first adjust reader
 * configuration block 2. That adjustment is skipped when the reader's stored last-connected tag
 * type is 10.
 */
package com.milerio.spec.rd5200;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLIX2;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class AN_RD5200_PICC_ICODESLIX2 extends L0_PICC_ICODESLIX2
{
	public AN_RD5200_PICC_ICODESLIX2()
	{
		
	}

	@Override
	public int Connect(SpecConnectParams conn_params,
			TagOperateHandle err_info_return)
	{
		// A missing reader or protocol layer stops Connect with -1 before any configuration read
		// or write.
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
		
		// Unless the last connected tag type was this one, make sure config block 2 is set up for it
		if(reader.m_lastConnectTagTypeStore != 10L)
		{
			// ReadCfgBlock fills this 14-byte buffer; any nonzero status is returned unchanged and
			// the connect is not attempted.
			byte cfg_block[] = new byte[14];
			int retval = reader.ReadCfgBlock(2, cfg_block);
			if(retval != 0)
			{
				return retval;
			}
			
			// Only bytes 2 and 3 are checked. The whole read block is written back with just those
			// bytes changed, and the write is skipped when they already hold 4 and 2.
			if(cfg_block[2] != 4 || cfg_block[3] != 2)
			{
				cfg_block[2] = 4;
				cfg_block[3] = 2;
				retval = reader.WriteCfgBlock(2, cfg_block);
				if(retval != 0)
				{
					return retval;
				}
			}						
		}
				
		// The protocol-layer connect runs only after the configuration step has succeeded or been
		// skipped.
		return apl.Connect(this, conn_params, err_info_return);
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE conn_handle) {
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE conn_handle, SpecTagAccess access_spec) {
		return AN_RD5200_ISO15693PICCAccess.TagAccess(conn_handle, access_spec);
	}

	public static AN_RD5200_PICC_ICODESLIX2 create()
	{
		return new AN_RD5200_PICC_ICODESLIX2();
	}

	@Override
	public boolean EncodeTagAccessSpec(SpecTagAccess access_spec,
			BufferPack encoded_buf) {
		AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) this.m_apl;
		// An access spec is offered to the generic ISO15693 encoder first, then to the ICODE SLI
		// encoder.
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
		// A decoder returning -7 passes the response on; anything else ends the chain.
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
