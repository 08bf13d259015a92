/*
 * Decodes tag records from a CacheNode byte buffer into type names, UID strings built through
 * Utils, antenna and signal values, for several reply layouts. Type codes map to names through
 * getlabStyle or inline switches, and membership of a name in the labStyle arrays decides the
 * record layout, such as whether extra bytes come before the UID or a DSFID byte follows the
 * length. Results go into arrays or objects supplied by the caller, so arrays must hold tagNum
 * entries and the buffer must be long enough; parseRW7601 is the only method here that checks
 * buffer bounds, and it returns early at the first short record.
 */
package com.evvivik.readlib.tag;

import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Utils;

public class LabReportDataParseUtil {
    public  final static String NXP_ICODE_SLI = "NXP ICODE SLI";
    public  final static String NXP_ICODE_SLIX = "NXP ICODE SLIX";
    public  final static String TI_HF_I_PLUS = "Ti HF-I Plus";
    public  final static String NXP_ICODE_SLIX2 = "NXP ICODE SLIX2";
    public  final static String INFINEON_SRF55V10P = "INFINEON_SRF55V10P";
    public  final static String FUJITSU_MB89R118C = "Fujitsu MB89R118C";

    public  final static String ISO_15693_UNKNOWN_TAG = "15693 Unknown Tag";

    public  final static String MIFARE_ULTRALIGHT = "Mifare Ultralight";
    public  final static String MIFARE_S50 = "Mifare S50";
    public  final static String MIFARE_S70 = "Mifare S70";
    public  final static String NTAG21X    = "Ntag21x";
    public  final static String ISO_14434A_UNKNOWN_TAG   = "14434A Unknown Tag";


    public final static String ISO_14443B_TAG	= "身份证";

    /**
     * These arrays define the type families used by the membership tests in parseTwo2One and
     * parseRW7601; the 14443B array has one entry.
     */
    public static final String[] labStyle15693 = {NXP_ICODE_SLI,NXP_ICODE_SLIX,TI_HF_I_PLUS,NXP_ICODE_SLIX2,ISO_15693_UNKNOWN_TAG};
    public static final String[] labStyle1443A = {MIFARE_ULTRALIGHT,MIFARE_S50,MIFARE_S70,NTAG21X,ISO_14434A_UNKNOWN_TAG};
    public static final String[] labStyle1443B = {ISO_14443B_TAG};

    /**
     * Maps a type code to a name: 0x01 to 0x04 and 0xFF give 14443A names, 0x11 to 0x15 give 15693
     * names, 0x21 gives the 14443B name, and any other code gives an empty string, which is in no
     * labStyle array.
     */
    private static String getlabStyle(int value){

        String labstyle="";
        switch (value){
            case 0x01:	//14434A
                labstyle	=	MIFARE_ULTRALIGHT;
                break;
            case 0x02:
                labstyle	=	MIFARE_S50;
                break;
            case 0x03:
                labstyle	=	MIFARE_S70;
                break;
            case 0x04:
                labstyle	=	NTAG21X;
                break;
            // ISO_14434A_UNKNOWN_TAG is in labStyle1443A, so membership checks treat it as
            // 14443A.
            case 0xff:
                labstyle	=	ISO_14434A_UNKNOWN_TAG;
                break;
            case 0x11:
                labstyle	=	NXP_ICODE_SLI;
                break;
            case 0x12:
                labstyle	=	NXP_ICODE_SLIX;
                break;
            case 0x13:
                labstyle	=	TI_HF_I_PLUS;
                break;
            case 0x14:
                labstyle	=	NXP_ICODE_SLIX2;
                break;
            case 0x15:
                labstyle	=	ISO_15693_UNKNOWN_TAG;
                break;
            default:
                labstyle	=	"";
                break;
        }
        // Code 0x21 is handled after the switch, replacing the empty default it got there.
        if (value == 0x21)
            labstyle = ISO_14443B_TAG;
        return labstyle;
    }

    /*
     * 3、10H解析：
     * 每11字节为一个完整的数据，按tagNum拆分，,并对应成元素，拼接:arrLableType-> arrLableInfo
     */
    public static void parseTwoToOne(int tagNum ,CacheNode cacheNode,String[] arrLableType,String[] arrLableInfo,int[] arrRssi ) {
        String labstyle;
        for(int i=0;i<tagNum;i++){
            // Records are a fixed 11 bytes: type at 11*i, signal at 11*i+1 stored as a signed
            // byte, an unread byte at 11*i+2, and an 8-byte UID at 11*i+3; e.g. tag 2 starts at 22
            // and its UID spans 25 to 32. Unlike getlabStyle, this switch has no 0x21 case, so
            // that code gives an empty name.
            switch (cacheNode.getBuffer()[11*i]&0xFF){	//标签类型
                case 0x01:	//14434A
                    labstyle	=	MIFARE_ULTRALIGHT;
                    break;
                case 0x02:
                    labstyle	=	MIFARE_S50;
                    break;
                case 0x03:
                    labstyle	=	MIFARE_S70;
                    break;
                case 0x04:
                    labstyle	=	NTAG21X;
                    break;
                case 0xff:
                    labstyle	=	ISO_14434A_UNKNOWN_TAG;
                    break;
                case 0x11:
                    labstyle	=	NXP_ICODE_SLI;
                    break;
                case 0x12:
                    labstyle	=	NXP_ICODE_SLIX;
                    break;
                case 0x13:
                    labstyle	=	TI_HF_I_PLUS;
                    break;
                case 0x14:
                    labstyle	=	NXP_ICODE_SLIX2;
                    break;
                case 0x15:
                    labstyle	=	ISO_15693_UNKNOWN_TAG;
                    break;
                default:
                    labstyle	=	"";
                    break;
            }

            // Each tag's RSSI is the byte after its type, at 11*i+1.
            arrRssi[i]=cacheNode.getBuffer()[11*i+1];
            arrLableType[i]=labstyle;
            byte[]tmp=new byte[8];
            System.arraycopy(cacheNode.getBuffer(),11*i+3,tmp, 0, 8);
            arrLableInfo[i]=Utils.intsToString(Utils.bytesToInts(tmp),tmp.length);
        }
    }


    /*
     * 2、A0H解析：
     * 拼接一个完整的数据,兼容cachenode数据多次解析,并对应成元素，拼接:arrLableType,arrLableInfo->arrLableType,arrLableInfo
     */
    public static void parseTwo2One(int tagNum,CacheNode cacheNode,String[] arrLableType,String[] arrLableInfo,int[] arrRssi) {
        int uidlen;
        // Records begin at index 3; each one is type at index and UID length at index+1.
        int index = 3;

        for(int i=0;i<tagNum;i++){
            arrLableType[i]=getlabStyle(cacheNode.getBuffer()[index]&0xff);

            uidlen = cacheNode.getBuffer()[index+1]&0xFF;		//标签长度

            // index moves once unless the type is 14443A and once unless it is 14443B, so 14443A
            // and 14443B records skip one extra byte and all others two; e.g. a 15693 record at 3
            // with length 8 moves index to 5, copies the UID from 7 to 14, and the next record
            // starts at 5 + 8 + 2 = 15.
            if (!Utils.StringsHaveString(labStyle1443A,arrLableType[i]))
                index ++;
            if (!Utils.StringsHaveString(labStyle1443B,arrLableType[i]))
                index ++;

            byte[]tmp=new byte[uidlen];
            System.arraycopy(cacheNode.getBuffer(),index+2,tmp,0,uidlen);
            arrLableInfo[i]=Utils.intsToString(Utils.bytesToInts(tmp),uidlen);
            // Every tag gets the same signal value, the signed byte at index 1.
            arrRssi[i]=cacheNode.getBuffer()[1];
            index = index + uidlen +2;
        }
    }

    /*
     * RW7601,14443A,14443B,15693
     * 拼接一个完整的数据,兼容cachenode数据多次解析，返回所有连接好的数据:TagList
     */
    public static void parseRW7601(CacheNode cacheNode,TagList taglist){
        int n=0;
        int cmd = 0;
        // Fewer than 3 bytes cannot hold the antenna, count and a first type byte, so the list is
        // left untouched.
        if(cacheNode.getBufferSize() < 3){
            return;
        }
        // The count comes from buffer[1] as a signed byte, so values of 0x80 and above are
        // negative and the loop does not run; buffer[0] is the antenna given to every tag.
        taglist.setTagNum(cacheNode.getBuffer()[1]);
        n=2;
        for(int i=0;i<taglist.getTagNum();++i){
            cmd = cacheNode.getBuffer()[n]&0x000000ff;
            String labstyle=getlabStyle(cmd);
            // 14443A and 14443B records are type, UID length, UID; any other code, including
            // unknown ones, is read as 15693: type, UID length, DSFID, UID.
            if (Utils.StringsHaveString(labStyle1443A,labstyle) ||
                    Utils.StringsHaveString(labStyle1443B,labstyle)){
                Tag1443x tagData = new Tag1443x();
                tagData.setTagAnt(cacheNode.getBuffer()[0]);
                tagData.setTagType(labstyle);
                tagData.setTagUidSize(cacheNode.getBuffer()[n+1]&0x000000ff);
                n+=2;
                byte[]tmp=new byte[tagData.getTagUidSize()];
                // A UID running past the buffer ends parsing with the tags already added kept, so
                // the list can hold fewer entries than getTagNum.
                if (cacheNode.getBuffer().length < (n + tagData.getTagUidSize())){
                    return;
                }
                System.arraycopy(cacheNode.getBuffer(),n,tmp, 0, tagData.getTagUidSize());
                tagData.setTagUid(Utils.intsToString(Utils.bytesToInts(tmp), tmp.length));
                n+=tagData.getTagUidSize();
                taglist.getTagArrayList().add(tagData);
            }else{
                Tag15693 tagData = new Tag15693();
                tagData.setTagAnt(cacheNode.getBuffer()[0]);
                tagData.setTagType(labstyle);
                tagData.setTagUidSize(cacheNode.getBuffer()[n+1]&0x000000ff);
                // A zero UID length ends parsing at this record.
                if (tagData.getTagUidSize()==0) return;
                tagData.setDSFID(cacheNode.getBuffer()[n+2]&0x000000ff);
                n+=3;
                byte[]tmp=new byte[tagData.getTagUidSize()];
                if (cacheNode.getBuffer().length < (n + tagData.getTagUidSize())){
                    return;
                }
                System.arraycopy(cacheNode.getBuffer(),n,tmp, 0, tagData.getTagUidSize());
                tagData.setTagUid(Utils.intsToString(Utils.bytesToInts(tmp), tmp.length));
                // Only 15693 UIDs go through Utils.GetReverseUID; 14443 UIDs are kept as
                // converted.
                tagData.setTagUid(Utils.GetReverseUID(tagData.getTagUid()));
                n+=tagData.getTagUidSize();
                taglist.getTagArrayList().add(tagData);
            }
        }
    }


    /*
     * 实时多通道
     */
    public static void parseMultichannel(CacheNode cacheNode,String[] arrLableType,String[] arrLableInfo,int[] arrRssi){
        // Bit 3 (dsfid) and bit 4 (afi) of buffer[6], a byte inside the UID copied from 2 to 9,
        // pick the name: 0/0 SLI, 0/1 SLIX, 1/0 SLIX2, 1/1 unknown. Only element 0 of each array
        // is written.
        int dsfid = (cacheNode.getBuffer()[6]>>3)&0x01;
        int afi = cacheNode.getBuffer()[6]>>4&0x01;
        if (dsfid == 0 && afi == 0){
            arrLableType[0]=NXP_ICODE_SLI;
        }else if (dsfid == 0&& afi ==1){
            arrLableType[0]=NXP_ICODE_SLIX;
        }else if (dsfid ==1 && afi ==0){
            arrLableType[0]=NXP_ICODE_SLIX2;
        }else {
            arrLableType[0]=ISO_15693_UNKNOWN_TAG;
        }
        byte[]tmp=new byte[8];
        System.arraycopy(cacheNode.getBuffer(),2, tmp, 0, 8);
        arrLableInfo[0]=Utils.intsToString(Utils.bytesToInts(tmp), tmp.length);
        // The signal is buffer[0] stored signed, so 0xC8 becomes -56.
        arrRssi[0]  =cacheNode.getBuffer()[0];
    }

    /*
     * 逆向解析单个15693标签数据到Tag15693
     */
    public static void parseUnRW7601(CacheNode cacheNode,Tag15693 tagData){
        String labstyle;
        // Fixed layout: signal at 0 read unsigned, antenna at 1, DSFID at 2, the 8-byte UID at 3
        // to 10, and the type code at 9, which lies inside the UID span.
        tagData.setRSSI(cacheNode.getBuffer()[0]&0xff);
        tagData.setTagAnt(cacheNode.getBuffer()[1]);
        tagData.setDSFID(cacheNode.getBuffer()[2]&0xff);
        // Code 0x04 is refined by bits 3 and 4 of buffer[7] in the same way parseMultichannel uses
        // buffer[6]; 0x02 and 0x07 both give the TI name, and unlisted codes give the 15693
        // unknown name rather than an empty string.
        switch (cacheNode.getBuffer()[9]){	//标签类型
            case 0x02:
                labstyle	=	TI_HF_I_PLUS;
                break;
            case 0x04:
                if(((cacheNode.getBuffer()[7]&0xff)>>3 &0x01)== 0 && ((cacheNode.getBuffer()[7]&0xff)>>4 &0x01)== 0){
                    labstyle	=	NXP_ICODE_SLI;
                }
                else if(((cacheNode.getBuffer()[7]&0xff)>>3 &0x01)== 0 && ((cacheNode.getBuffer()[7]&0xff)>>4 &0x01)== 1){
                    labstyle	=	NXP_ICODE_SLIX;
                }
                else if(((cacheNode.getBuffer()[7]&0xff)>>3 &0x01)== 1 && ((cacheNode.getBuffer()[7]&0xff)>>4 &0x01)== 0){
                    labstyle	=	NXP_ICODE_SLIX2;
                }else{
                    labstyle	=	ISO_15693_UNKNOWN_TAG;
                }
                break;
            case 0x05:
                labstyle	=	INFINEON_SRF55V10P;
                break;
            case 0x07:
                labstyle	=	TI_HF_I_PLUS;
                break;
            case 0x08:
                labstyle	=	FUJITSU_MB89R118C;
                break;
            default:
                labstyle	=	ISO_15693_UNKNOWN_TAG;
                break;
        }
        tagData.setTagType(labstyle);
        byte[]tmp=new byte[8];
        System.arraycopy(cacheNode.getBuffer(),3, tmp, 0, 8);
        tagData.setTagUid(Utils.intsToString(Utils.bytesToInts(tmp), tmp.length));
        tagData.setTagUid(Utils.GetReverseUID(tagData.getTagUid()));
        // The UID size is always recorded as 8, whatever the buffer holds.
        tagData.setTagUidSize(8);
    }

    /*
     * 非法外移 盘点处理
     */
    public static void parseAlarmUid(CacheNode cacheNode,String[] arrLableInfo,String[] decArrLableInfo){

        // Eight bytes from index 2 go through Utils.intsToString and six bytes from index 11
        // through Utils.intsToTenString; index 10 is not read, and only element 0 of each array is
        // written.
        byte[]tmp=new byte[8];
        System.arraycopy(cacheNode.getBuffer(),2, tmp, 0, 8);
        arrLableInfo[0]=Utils.intsToString(Utils.bytesToInts(tmp), tmp.length);

        byte[]dectmp=new byte[6];
        System.arraycopy(cacheNode.getBuffer(),11, dectmp, 0, 6);
        decArrLableInfo[0]=Utils.intsToTenString(Utils.bytesToInts(dectmp), dectmp.length);
    }

    /*
     * 解析标签信息
     */
    public static void parseTagInformation(CacheNode cacheNode,TagInformation tagInformation){
        // Layout: antenna at 0, flag at 1, UID at 2 to 9, then one byte each for DSFID, AFI, block
        // count, block size and IC reference at 10 to 14; antenna, flag, block count and block
        // size are stored as signed bytes.
        tagInformation.setAnt(cacheNode.getBuffer()[0]);
        tagInformation.setFlg(cacheNode.getBuffer()[1]);

        byte[]tmp=new byte[8];
        //反转序列号
        System.arraycopy(cacheNode.getBuffer(),2, tmp, 0, 8);
        // The UID is uppercased before Utils.GetReverseUID; DSFID and AFI are uppercased too, but
        // ICref is kept as Utils.byteToString returns it.
        tagInformation.setUid(Utils.intsToString(Utils.bytesToInts(tmp), tmp.length).toUpperCase());
        tagInformation.setUid(Utils.GetReverseUID(tagInformation.getUid()));

        tagInformation.setDSFID(Utils.byteToString( cacheNode.getBuffer()[10]).toUpperCase());
        tagInformation.setAFI(Utils.byteToString(cacheNode.getBuffer()[11]).toUpperCase());
        tagInformation.setBlakUnm(cacheNode.getBuffer()[12]);
        tagInformation.setBlakSizeOfOne(cacheNode.getBuffer()[13]);
        tagInformation.setICref(Utils.byteToString(cacheNode.getBuffer()[14]));

    }
}
