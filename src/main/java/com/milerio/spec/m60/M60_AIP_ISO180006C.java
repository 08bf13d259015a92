/*
 * Encodes ISO 18000-6C inventory parameters into the M60 request layout, and decodes each tag
 * report back into an ISO18000p6CTagDataReport. EncodeInvenParam writes a fixed header and an
 * option byte whose bits announce the optional sections. Those sections follow in bit order, with
 * the access password placed before the read section, and embedded write, lock and kill requests
 * are handed to M60TagAccessTransform. DecodeInvenTagReport reads a 16-bit meta flag word and then
 * the fields it announces, checking each field against both the bytes left in the pack and the
 * caller's expected length. It passes embedded results back through M60TagAccessTransform, while
 * Connect builds a tag handle from connection parameters.
 */
package com.milerio.spec.m60;

import com.milerio.anapi.GFunction;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT32;
import com.milerio.l0.L0_APL_ISO18000_6C;
import com.milerio.l0.L0_ISO180006C_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.reader.DriverM60;
import com.milerio.spec.ISO18000p6CTagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO180006C;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO180006C;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;
import com.milerio.utility.TypeEBV;

public class M60_AIP_ISO180006C extends L0_APL_ISO18000_6C
{
    final byte M60_PROTOC_BASIC_PARAM_FLAG_BIT_MASK_DR = 0x01;           // bit0 DR最高位
    final byte M60_PROTOC_BASIC_PARAM_FLAG_BIT_MASK_M = 0x02;            // bit1 M最高位    
    final byte M60_PROTOC_BASIC_PARAM_FLAG_BIT_MASK_TRext = 0x04;        // bit2 Trext最高位 
    final byte M60_PROTOC_BASIC_PARAM_FLAG_BIT_MASK_Sel = 0x08;          // bit3 Sel
    final byte M60_PROTOC_BASIC_PARAM_FLAG_BIT_MASK_Session = 0x10;      // bit4 Session
    final byte M60_PROTOC_BASIC_PARAM_FLAG_BIT_MASK_Target = 0x20;       // bit5 

    final byte M60_PROTOC_BASIC_PARAM_FLAG_BIT_MASK_Q = 0x40;            // bit6
    /**
     * Option byte bits set by EncodeInvenParam; each set bit means its section follows in the
     * request.
     */
    final byte M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_META = 0x01;         //bit0    是否输出元数据
    final byte M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_SELECT = 0x02;       //bit1    是否进行Select(不进行Select的话，则会对所有的标签进行操作
    final byte M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_READ = 0x04;         //bit2    是否在盘存时进行一不自定义的读指令
    final byte M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_EMBEDDED = (byte) 0x80;     //bit7   是否在盘存时进行一个内嵌的标签操作（Lock/Write/Kill)


    /**
     * Meta bits shared by the request meta byte and the reply's 16-bit flag word. A report carries
     * the fields of its set bits in ascending bit order, so the antenna pair comes right after the
     * EPC.
     */
    final char M60_I8000p6C_META_BIT_MASK_EPC = 0x01;      //bit0
    final char M60_I8000p6C_META_BIT_MASK_ANT = 0x02;      //bit1
    final char M60_I8000P6C_META_BIT_MASK_TIMESTAMP = 0x04;//bit2
    final char M60_I8000P6C_META_BIT_MASK_FREQ = 0x08;    //bit3
    final char M60_I8000p6C_META_BIT_MASK_RSSI = 0x10;     //bit4
    final char M60_I8000p6C_META_BIT_MASK_READCNT = 0x20;  //bit5
    final char M60_I8000p6C_META_BIT_MASK_TAGDATA = 0x40;  //bit6
    final char M60_I8000p6C_META_BIT_MASK_EMBEDDED = 0x80; //bit7


    //方法定义
    public static M60_AIP_ISO180006C create()
    {
        return new M60_AIP_ISO180006C();
    }




    /**
     * Returns 0 on every path. iparam must be a SpecAIPInvenParamISO180006C, or the cast throws
     * ClassCastException.
     */
    @Override
    public int EncodeInvenParam(SpecAirProtocInvenParam iparam, BufferPack pack)
    {
        TypeEBV tmpEbv = new TypeEBV();
        SpecAIPInvenParamISO180006C ai_param = (SpecAIPInvenParamISO180006C)iparam;

        // ISO 18000-6C protocol code
        pack.WriteData((byte) 120);

        pack.WriteData(ai_param.m_protoParam.m_selType);
        pack.WriteData(ai_param.m_protoParam.m_session);
        pack.WriteData(ai_param.m_protoParam.m_Target);
        pack.WriteData( ai_param.m_protoParam.m_Q);


        // For example, metadata plus one embedded access, with no select or read, gives 0x01 |
        // 0x80 = 0x81.
        byte tmpByte = 0;
        if (ai_param.m_enMetaData)
        {
            tmpByte |= M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_META;
        }

        if (ai_param.m_enSelectParam)
        {
            tmpByte |= M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_SELECT;
        }
        if (ai_param.m_enInventoryRead)
        {
            tmpByte |= M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_READ;
        }

        if (ai_param.m_accessSet.GetCount() > 0)
        {
            tmpByte |= M60_PROTOC_EXTEND_PARAM_OPT_BIT_MASK_EMBEDDED;
        }

        pack.WriteData(tmpByte);


        // Option bits 1 to 5 move up one place into meta bits 2 to 6, because meta bit 1 is the
        // antenna. Option 0x0A (bits 1 and 3) gives 0x02 | 0x04 | 0x10 = 0x16, and option 0x01
        // gives 0x03.
        if (ai_param.m_enMetaData)
        {
            // the antenna is always reported; option bit0 adds the EPC
            char metaByte = 0;
            if ((ai_param.m_metaDataOption & 0x01L) != 0)
            {
                metaByte = (char)(M60_I8000p6C_META_BIT_MASK_EPC | M60_I8000p6C_META_BIT_MASK_ANT);
            }
            else
            {
                metaByte = M60_I8000p6C_META_BIT_MASK_ANT;
            }

            if ((ai_param.m_metaDataOption & 0x02L) != 0)
            {
                metaByte |= M60_I8000P6C_META_BIT_MASK_TIMESTAMP;
            }

            if ((ai_param.m_metaDataOption & 0x04L) != 0)
            {
                metaByte |= M60_I8000P6C_META_BIT_MASK_FREQ;
            }

            if ((ai_param.m_metaDataOption & 0x08L) != 0)
            {
                metaByte |= M60_I8000p6C_META_BIT_MASK_RSSI;
            }

            if ((ai_param.m_metaDataOption & 0x10L) != 0)
            {
                metaByte |= M60_I8000p6C_META_BIT_MASK_READCNT;
            }

            if ((ai_param.m_metaDataOption & 0x20L) != 0)
            {
                metaByte |= M60_I8000p6C_META_BIT_MASK_TAGDATA;
            }

            pack.WriteData(metaByte);
        }

        //填入命令：Select
        if (ai_param.m_enSelectParam)
        {
            pack.WriteData(ai_param.m_selectParam.m_target);
            pack.WriteData(ai_param.m_selectParam.m_action);
            pack.WriteData(ai_param.m_selectParam.m_memBank);

            // The select pointer is sent as an EBV, so its byte count varies with the value; the
            // mask bit length is narrowed to one byte.
            tmpEbv.FromDWord(ai_param.m_selectParam.m_pointer);
            pack.WriteData(tmpEbv.m_value, 0, (int) tmpEbv.m_len);

            pack.WriteData((byte) ai_param.m_selectParam.m_maskBitsLen);
            pack.WriteData(ai_param.m_selectParam.m_maskBits);
            pack.WriteData(ai_param.m_selectParam.m_truncate);
        }
        //填入盘存读取密码
        if (ai_param.m_enInventoryRead || ai_param.m_accessSet.GetCount() > 0)
        {
            pack.WriteData((int) ai_param.m_accessPwd);
        }

        //填入盘存读取
        if (ai_param.m_enInventoryRead)
        {
            pack.WriteData(ai_param.m_readParam.m_MemBank);

            tmpEbv.FromDWord(ai_param.m_readParam.m_WordPtr);
            pack.WriteData(tmpEbv.m_value, 0, (int) tmpEbv.m_len);

            pack.WriteData((byte) ai_param.m_readParam.m_WordCount);
        }
        //填入标签操作
        if (ai_param.m_accessSet.GetCount() > 0)
        {

            // The count is sent as one byte. Each access is then encoded into a fresh buffer and
            // appended, so every body sits directly after its command byte.
            pack.WriteData((byte) ai_param.m_accessSet.GetCount());

            M60TagAccessTransform tran = new M60TagAccessTransform();

            for (SpecTagAccess tagAccess = ai_param.m_accessSet.m_TagAccessList; tagAccess != null; tagAccess = (SpecTagAccess) tagAccess.m_next)
            {
                BufferPack tmppack = new BufferPack(256);
                tran.Transform(tagAccess, tmppack);
                pack.WriteData(tmppack);
            }
        }


        return 0;
    }


    /**
     * restLen tracks how much of expLen remains after each field. Any field before the embedded
     * section that does not fit in both the pack and restLen makes the method return null.
     */
    @Override
    public TagDataReport DecodeInvenTagReport(BufferPack pack, long expLen)
    {
        BufferPack iden_pack = new BufferPack(128);

        ISO18000p6CTagDataReport tadr = ISO18000p6CTagDataReport.create_2();
        if (tadr == null)
            return null;


        long restLen = 0;
        char metaFlag = 0;

        if (expLen < 2 || (pack.readable_length() < 2))
            return null;

        tadr.m_metaFlags = 0x00;
        UINT16 HWmetaFlag = new UINT16((char) 0);
        pack.ReadData(HWmetaFlag);
        metaFlag = HWmetaFlag.getValue();

        restLen = expLen - 2;

        // A zero flag word is treated as EPC only.
        if (metaFlag == 0)
            metaFlag |= M60_I8000p6C_META_BIT_MASK_EPC;


        if ((metaFlag & M60_I8000p6C_META_BIT_MASK_EPC) != 0) //EPC
        {


            if (pack.readable_length() < 2 || restLen < 2)
                return null;

            UINT16 HWbitsLen = new UINT16((char) 0);
            pack.ReadData(HWbitsLen);
            char bitsLen = HWbitsLen.getValue();

            // Same as subtracting the 2 length bytes from the restLen set above, because only the
            // flag word was consumed before this point.
            restLen = expLen - 4;
            // The bit length rounds up to whole bytes: 96 bits gives 12 bytes and 100 bits gives
            // 13.
            char bytesLen = (char) ((bitsLen + 7) / 8);

            if (pack.readable_length() < bytesLen || restLen < bytesLen)
                return null;

            byte[] epcBuffer = new byte[bytesLen];
            tadr.m_bitsLen = bitsLen;
            pack.ReadData(epcBuffer, bytesLen);
            tadr.m_epc.WriteData(epcBuffer, 0, bytesLen);
            // The EPC bytes also begin the identifier buffer, which tag data may extend later.
            iden_pack.WriteData(epcBuffer, 0, bytesLen);

            // m_metaFlags has its own layout with no antenna bit: EPC 0x01, timestamp 0x02,
            // frequency 0x04, RSSI 0x08, read count 0x10 and tag data 0x20.
            tadr.m_metaFlags |= 0x01;
            restLen -= bytesLen;
        }

        if ((metaFlag & M60_I8000p6C_META_BIT_MASK_ANT) > 0)
        {
            if (pack.readable_length() < 2 || restLen < 2)
                return null;

            byte nTAnt = pack.ReadData();
            byte nRAnt = pack.ReadData();

            //转换天线序号
            tadr.m_AntID = 0;
            // The tx/rx pair maps to a 1-based antenna index when both ports match an entry in the
            // reader's table; no match leaves m_AntID at 0. m_reader must be a DriverM60, or the
            // cast throws.
            DriverM60 readerM60 = (DriverM60) m_reader;
            for (int iant = 0; iant < readerM60.GetAntennaInterfaceCount(); iant++)
            {
                if (readerM60.m_antennas[iant].m_tx == nTAnt && readerM60.m_antennas[iant].m_rx == nRAnt)
                {
                    tadr.m_AntID = iant + 1;
                    break;
                }
            }


            restLen -= 2;
        }

        if ((metaFlag & M60_I8000P6C_META_BIT_MASK_TIMESTAMP) > 0)
        {

            if (pack.readable_length() < 4 || restLen < 4)
                return null;

            UINT32 HWdwTm = new UINT32(0L);
            tadr.m_timeStamp = 0;
            pack.ReadData(HWdwTm);
            tadr.m_timeStamp = HWdwTm.getValue();


            restLen -= 4;

            tadr.m_metaFlags |= 0x02;
        }

        if ((metaFlag & M60_I8000P6C_META_BIT_MASK_FREQ) > 0)
        {

            if (pack.readable_length() < 3 || restLen < 3)
                return null;

            byte[] freqBuffer = new byte[3];

            tadr.m_freq = 0;
            pack.ReadData(freqBuffer, 3);
            // Three bytes, lowest first: 0x10, 0x27, 0x00 give 0x002710 = 10000. Masking with 0xff
            // stops sign extension of bytes above 0x7F.
            long freqTmp = (long) ((freqBuffer[0] & 0xff) | (((freqBuffer[1] & 0xff) << 8)) | (((freqBuffer[2] & 0xff) << 16)));
            tadr.m_freq = freqTmp;

            restLen -= 3;

            tadr.m_metaFlags |= 0x04;
        }

        if ((metaFlag & M60_I8000p6C_META_BIT_MASK_RSSI) > 0)
        {

            if (pack.readable_length() < 1 || restLen < 1)
                return null;


            // RSSI keeps the signed byte as read, unlike the read count below.
            tadr.m_RSSI = pack.ReadData();

            restLen -= 1;

            tadr.m_metaFlags |= 0x08;
        }

        if ((metaFlag & M60_I8000p6C_META_BIT_MASK_READCNT) > 0)
        {

            if (pack.readable_length() < 1 || restLen < 1)
                return null;


            tadr.m_readCnt = pack.ReadData();

            // Converted to 0..255: 0xFF reads as -1 and becomes 255.
            if (tadr.m_readCnt < 0)
                tadr.m_readCnt += 256;


            restLen -= 1;

            tadr.m_metaFlags |= 0x10;
        }

        if ((metaFlag & M60_I8000p6C_META_BIT_MASK_TAGDATA) > 0)
        {

            if (pack.readable_length() < 2 || restLen < 2)
                return null;

            UINT16 HWtagDataLen = new UINT16((char) 0);
            pack.ReadData(HWtagDataLen);
            char tagDataBitsLen = HWtagDataLen.getValue();


            restLen -= 2;
            // Unlike the EPC, the tag-data bit length is divided without rounding up, so 32 bits
            // and 36 bits both give 4 bytes.
            char tagDataBytesCnt = (char) (tagDataBitsLen / 8);

            if (pack.readable_length() < tagDataBytesCnt || restLen < tagDataBytesCnt)
                return null;


            byte[] tagData = new byte[tagDataBytesCnt];
            pack.ReadData(tagData, tagDataBytesCnt);

            tadr.m_tagData.WriteData(tagData, 0, tagDataBytesCnt);
            restLen -= tagDataBytesCnt;

            // Tag data follows the EPC in the identifier, so two reports with the same EPC but
            // different read data get different identifiers.
            iden_pack.WriteData(tagData, 0, tagDataBytesCnt);

            tadr.m_metaFlags |= 0x20;
        }

        if ((metaFlag & M60_I8000p6C_META_BIT_MASK_EMBEDDED) > 0)
        {

            TypeEBV tEbv = new TypeEBV();
            // Embedded results are prefixed by an EBV byte length; if that length cannot be
            // parsed, the method returns null.
            if (!TypeEBV.ParseDWordEBV(pack, tEbv))
                return null;

            restLen -= tEbv.m_len;

            long curCmdLen = tEbv.ToDWord();

            if (restLen < curCmdLen || (pack.readable_length() < curCmdLen))
                return null;

            M60TagAccessTransform tran = new M60TagAccessTransform();

            // The transform reads at most curCmdLen bytes and adds one write, lock or kill result
            // per recognised entry to the report's access set.
            tran.Transform(pack, tadr.m_accessSet, (int) curCmdLen);

        }

        // The identifier is the hex of the EPC bytes followed by the tag-data bytes; if neither
        // field was announced, it comes from an empty buffer.
        tadr.m_Identifier = GFunction.encodeHexStr(iden_pack.GetBuffer(), iden_pack.getBufferLen());

        return tadr;
    }


    /**
     * Returns -3 when cparam is null and 0 otherwise. In either of those cases toh receives the
     * handle, which is null if Create_2 returned null.
     */
    public int Connect(L0_PICC picc, SpecConnectParams cparam, TagOperateHandle toh)
    {

        SpecConnPrmsISO180006C connPrms = (SpecConnPrmsISO180006C) cparam;
        if (connPrms == null)
            return -3;


        L0_ISO180006C_PICC_HANDLE tag = L0_ISO180006C_PICC_HANDLE.Create_2();

        if (tag != null)
        {
            tag.m_picc = picc;
            // Only the first m_epc_len bytes are copied; System.arraycopy throws
            // IndexOutOfBoundsException if that count exceeds either array.
            System.arraycopy(connPrms.m_epc, 0, tag.m_epc, 0, connPrms.m_epc_len);
            tag.m_epc_len = connPrms.m_epc_len;

            tag.m_accessPwb = connPrms.m_accessPwb;
        }

        toh.setTagHandle(tag);

        return 0;
    }

    @Override
    public long GetHardId()
    {
        return 1L;
    }

}
