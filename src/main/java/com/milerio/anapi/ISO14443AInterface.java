package com.milerio.anapi;

import com.milerio.iso14443a.tagaccess.MFCL_SpecAuthenticate;
import com.milerio.iso14443a.tagaccess.MFCL_SpecDecrement;
import com.milerio.iso14443a.tagaccess.MFCL_SpecFormatValueBlock;
import com.milerio.iso14443a.tagaccess.MFCL_SpecIncrement;
import com.milerio.iso14443a.tagaccess.MFCL_SpecReadBlock;
import com.milerio.iso14443a.tagaccess.MFCL_SpecRestore;
import com.milerio.iso14443a.tagaccess.MFCL_SpecWriteBlock;
import com.milerio.reader.ADReader;
import com.milerio.spec.ISO14443ATagDataReport;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnPrmsMfclS50;
import com.milerio.spec.SpecConnPrmsMfclUltralight;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

/**
 * Wraps one reader connection to one ISO14443A tag (air protocol 2), on the pattern of
 * ISO15693Interface: 0 for success, -1 when no tag is connected, -3 for a bad argument, -4 for a
 * report of another air protocol, -26 for a null tag object; other values come from the reader.
 */
public class ISO14443AInterface {
	private TagOperateHandle hTag = new TagOperateHandle();
	/**
	 * Non-null only after a successful connect.
	 */
	private ADReader m_reader = null;

	/**
	 * Adds an air protocol 2 entry on antenna ant to the set and returns it; null for a null set.
	 */
	public static Object ISO14443A_CreateInvenParam(Object handle, byte ant) {
		SpecInvenParamSet paramSet = (SpecInvenParamSet) handle;
		if (paramSet == null)
			return null;
		SpecAirProtocInvenParam oneParam = new SpecAirProtocInvenParam();
		oneParam.m_aipType = 2L;
		oneParam.m_antID = ant;
		paramSet.AddAirProtocol(oneParam);
		return oneParam;
	}

	/**
	 * Copies the report into tag; the UID array holds exactly the report's m_uidlen bytes.
	 */
	public static int ISO14443A_ParseTagDataReport(Object tagDataReport, ISO14443ATag tag) {
		if (!(tagDataReport instanceof ISO14443ATagDataReport))
			return -3;
		ISO14443ATagDataReport rpt = (ISO14443ATagDataReport) tagDataReport;
		if (rpt.m_AIPType != 2)
			return -4;
		if (tag == null)
			return -26;
		tag.aip_id = rpt.m_AIPType;
		tag.tag_id = rpt.m_PICCType;
		tag.ant_id = rpt.m_AntID;
		tag.uid = new byte[rpt.m_uidlen];
		System.arraycopy(rpt.m_uid, 0, tag.uid, 0, rpt.m_uidlen);
		return 0;
	}

	public static String GetTagNameById(long tagId) {
		switch ((int) tagId) {
		case 1:
			return "ULTRALIGHT";
		case 2:
			return "MIFARE_S50";
		case 3:
			return "MIFARE_S70";
		case 5:
			return "NTAG_21x";
		default:
			return "14443A";
		}
	}

	/**
	 * The connect parameters name the tag type only; ant and uid have no place in them.
	 */
	public int MFCL_Connect(ADReaderInterface reader, byte ant, byte[] uid) {
		return connect(reader, SpecConnPrmsMfclS50.Create_2());
	}

	public int ISO14443A_Connect(ADReaderInterface reader, int tagId, byte[] uid, byte ant) {
		SpecConnPrmsISO114443a prm = new SpecConnPrmsISO114443a();
		prm.m_AIPId = 2;
		prm.m_TagId = tagId;
		return connect(reader, prm);
	}

	public int ULTRALIGHT_Connect(ADReaderInterface reader, byte[] uid) {
		return connect(reader, SpecConnPrmsMfclUltralight.Create_2());
	}

	private int connect(ADReaderInterface reader, SpecConnPrmsISO114443a prm) {
		if (reader == null || reader.GetReader() == null)
			return -3;
		m_reader = reader.GetReader();
		int iRet = m_reader.PICC_Connect(prm, hTag);
		if (iRet != 0)
			m_reader = null;
		return iRet;
	}

	public int ISO14443A_Disconnect() {
		if (m_reader == null)
			return 0;
		int iRet = m_reader.PICC_DisConnect(hTag.getTagHandle());
		if (iRet == 0) {
			hTag.setTagHandle(null);
			m_reader = null;
		}
		return iRet;
	}

	private int access(SpecTagAccess spec) {
		if (m_reader == null)
			return -1;
		return m_reader.PICC_Access(hTag.getTagHandle(), spec);
	}

	/**
	 * keyNum 0 is key A and 1 key B; blkAddr is the block to authenticate; key holds 6 bytes.
	 */
	public int MFCL_Authenticate(byte blkAddr, byte keyNum, byte[] key) {
		MFCL_SpecAuthenticate spec = MFCL_SpecAuthenticate.Create_2();
		spec.m_reqBlkAddr = blkAddr;
		spec.m_reqKeyType = keyNum;
		spec.m_reqKey.WriteData(key, 0, 6);
		return access(spec);
	}

	/**
	 * Reads the 16-byte block into data, which must hold 16 bytes.
	 */
	public int MFCL_ReadBlock(byte blkAddr, byte[] data) {
		MFCL_SpecReadBlock spec = MFCL_SpecReadBlock.Create_2();
		spec.m_reqBlkAddr = blkAddr;
		int iRet = access(spec);
		if (iRet == 0)
			spec.m_respBlkData.ReadData(data, 16);
		return iRet;
	}

	public int MFCL_WriteBlock(byte blkAddr, byte[] data) {
		MFCL_SpecWriteBlock spec = MFCL_SpecWriteBlock.Create_2();
		spec.m_reqBlkAddr = blkAddr;
		spec.m_reqBlkData.WriteData(data, 0, 16);
		return access(spec);
	}

	public int MFCL_FormatValueBlock(byte blkAddr, long initValue) {
		MFCL_SpecFormatValueBlock spec = MFCL_SpecFormatValueBlock.Create_2();
		spec.m_reqBlkAddr = blkAddr;
		spec.m_reqInitValue = initValue;
		return access(spec);
	}

	public int MFCL_Restore(byte blkAddr) {
		MFCL_SpecRestore spec = MFCL_SpecRestore.Create_2();
		spec.m_reqBlkAddr = blkAddr;
		return access(spec);
	}

	public int MFCL_Increment(byte blkAddr, long value) {
		MFCL_SpecIncrement spec = MFCL_SpecIncrement.Create_2();
		spec.m_reqBlkAddr = blkAddr;
		spec.m_reqVal = value;
		return access(spec);
	}

	public int MFCL_Decrement(byte blkAddr, long value) {
		MFCL_SpecDecrement spec = MFCL_SpecDecrement.Create_2();
		spec.m_reqBlkAddr = blkAddr;
		spec.m_reqVal = value;
		return access(spec);
	}
}
