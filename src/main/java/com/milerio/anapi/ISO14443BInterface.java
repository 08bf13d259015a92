package com.milerio.anapi;

import com.milerio.spec.ISO14443BTagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO14443B;
import com.milerio.spec.SpecInvenParamSet;

/**
 * ISO14443B (air protocol 3) inventory parameters and report parsing, on the pattern of
 * ISO15693Interface: -3 for a bad report, -4 for a report of another air protocol, -26 for a null
 * tag object.
 */
public class ISO14443BInterface {

	/**
	 * Adds an ISO14443B entry to the set and returns it; null for a null set.
	 */
	public static Object ISO14443B_CreateInvenParam(Object handle, byte ant, byte afi, byte slot) {
		SpecInvenParamSet paramSet = (SpecInvenParamSet) handle;
		if (paramSet == null)
			return null;
		SpecAIPInvenParamISO14443B oneParam = SpecAIPInvenParamISO14443B.create();
		oneParam.m_antID = ant;
		oneParam.m_AFI = afi;
		oneParam.m_slotNum = slot;
		paramSet.AddAirProtocol(oneParam);
		return oneParam;
	}

	/**
	 * Copies the report into tag; tagData holds the report's tag data bytes.
	 */
	public static int ISO14443B_ParseTagDataReport(Object tagDataReport, ISO14443BTag tag) {
		if (!(tagDataReport instanceof ISO14443BTagDataReport))
			return -3;
		ISO14443BTagDataReport rpt = (ISO14443BTagDataReport) tagDataReport;
		if (rpt.m_AIPType != 3)
			return -4;
		if (tag == null)
			return -26;
		tag.aip_id = rpt.m_AIPType;
		tag.tag_id = rpt.m_PICCType;
		tag.ant_id = rpt.m_AntID;
		tag.metaFlags = rpt.m_metaFlags;
		tag.tagData = rpt.m_tagData.GetReadtableBuffer();
		return 0;
	}

	public static String GetTagNameById(long tagId) {
		return "14443B_CARD";
	}
}
