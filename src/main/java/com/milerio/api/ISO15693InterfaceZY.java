/*
 * Drives ISO15693 tags through a ReaderInterfaceZY's zyReader, translating this package's abstract
 * ISO15693Interface calls into that reader's module-numbered commands. ISO15693_Connect must come
 * first: it picks the module code kept in contectModule and stores the reader interface. The
 * command methods that check for a missing reader return -7 while none is stored. Most commands
 * pass contectModule with each reader call, return -5 for the argument checks they make, and turn
 * a nonzero reader result r into -r, so success stays 0. Several tag commands have no reader
 * counterpart and always return -7.
 */
package com.milerio.api;

import com.evvivik.readlib.tag.TagAll;
import com.evvivik.readlib.tag.TagInformation;
import com.evvivik.readlib.util.Utils;
import com.milerio.util.InvenParamSpec;

import java.util.ArrayList;
import java.util.Iterator;

public class ISO15693InterfaceZY extends ISO15693Interface {
    /**
     * Set only by ISO15693_Connect; null means no connection yet, which the guarded command
     * methods answer with -7.
     */
    ReaderInterfaceZY readerInterfaceZY = null;
    // connection module chosen in ISO15693_Connect
    public int contectModule = 161;

    /**
     * Leaves exactly one ISO15693 entry in the caller's InvenParamSpec list. Any entry whose
     * agreement name contains "ISO15693" is removed, then the new spec is appended and the same
     * list is returned. Example: a list holding one other-protocol spec and an old ISO15693 spec
     * ends as [other spec, new spec].
     */
    @Override
    public Object ISO15693_CreateInvenParam(Object List, byte btAntennaID, Boolean en_afi, byte btAFI, byte btSlotType) {
        // Casting a null List succeeds, so the null check below still returns null instead of
        // throwing.
        ArrayList<InvenParamSpec> tempInvenParamSpecList =(ArrayList<InvenParamSpec>)List;
        InvenParamSpec paramSpec = new InvenParamSpec();
        paramSpec.setAgreementNanme("ISO15693");
        paramSpec.setAntennaID(btAntennaID);
        paramSpec.setEn_afi(en_afi);
        paramSpec.setAfi(btAFI);
        paramSpec.setSlot_type(btSlotType);

        if(List == null)
            return null;

        // An empty list has nothing to remove, so the spec is added directly.
        if(tempInvenParamSpecList.size() == 0){
            tempInvenParamSpecList.add(paramSpec);
            return tempInvenParamSpecList;
        }

        // Removing through the iterator rather than the list avoids
        // ConcurrentModificationException during the scan.
        for (Iterator iterator = tempInvenParamSpecList.iterator(); iterator.hasNext();){
            InvenParamSpec next = (InvenParamSpec)iterator.next();
            if(next.getAgreementNanme().contains("ISO15693")){
                iterator.remove();
            }
        }

        tempInvenParamSpecList.add(paramSpec);
        return tempInvenParamSpecList;
    }

    /**
     * obj must be a TagAll; the conversion into the caller's tag and the returned code both come
     * from ISO15693Tag.TagAllGetIso15693ZY.
     */
    @Override
    public int ISO15693_ParseTagDataReport(Object obj, ISO15693Tag ISO15693Tag15693) {
        return ISO15693Tag.TagAllGetIso15693ZY(ISO15693Tag15693, (TagAll)obj);
    }

    @Override
    public String GetTagNameById(long type) {
        // The long id is narrowed to int before matching, so only its low 32 bits count; any id
        // not listed maps to the generic unknown name.
        switch ((int)type) {
            case 1: /* NXP ICODE SLI */
                return "NXP ICODE SLI";
            case 2: /* Ti HF-I plus */
                return "Ti HF-I Plus";
            case 7:
                return "NXP ICODE SLIX";
            case 10:
                return "NXP ICODE SLIX2";
            case 30: /* Infineon my-d vicinity */
                return "INFINEON_SRF55V10P";
            default:
                return "15693 Unknown Tag";
        }
    }

    /**
     * btConType 0, 1 and 2 select module codes 162, 161 and 163. Any other value keeps the
     * previous code, which is 161 on a new object. Example: btConType 2 sets contectModule to 163
     * for every later command. ReaderIntf must be backed by a ReaderInterfaceZY, or the cast
     * throws ClassCastException.
     */
    @Override
    public int ISO15693_Connect(ADReaderInterface ReaderIntf, long ulAddr, byte btConType, byte[] pCmdList) {
        switch (btConType){
            case 0:
                contectModule = 162;                 break;
            case 1:
                contectModule = 161;                break;
            case 2:
                contectModule = 163;                 break;
            default: break;
        }
        readerInterfaceZY = (ReaderInterfaceZY) ReaderIntf.getAnInterface().getAdReaderInterface();
        // Unlike the command methods, this returns the reader's connect result without negating
        // it.
        return readerInterfaceZY.zyReader.Reader_Connect_15693(0, pCmdList);
    }

    @Override
    public int ISO15693_Disconnect() {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.Reader_DisConnect_15693(0);
    }

    /**
     * Reads the tag information from the reader and unpacks its string fields into element 0 of
     * each output array. UID must be at least as long as the converted UID bytes, or
     * System.arraycopy throws.
     */
    @Override
    public int ISO15693_GetSystemInfo(byte[] UID, byte[] DSFID, byte[] AFI, long[] Blksize, long[] number, byte[] ICRefence) {
        if(readerInterfaceZY == null) return -7;
        TagInformation infomation = new TagInformation();
        int result = readerInterfaceZY.zyReader.Reader_LabelInformation_15693(0,contectModule,infomation);
        if(result != 0)
            return 0 - result;
        else {
            byte[] uid = Utils.hexStrToBytes(infomation.getUid());
            System.arraycopy(uid, 0, UID, 0, uid.length);

            // DSFID and AFI are parsed as base-16 text and narrowed to a byte, so "E0" gives 224,
            // stored as (byte)-32.
            DSFID[0] = (byte)(Integer.parseInt(infomation.getDSFID(),16));
            AFI[0] = (byte)(Integer.parseInt(infomation.getAFI(),16));
            // Block size and block count are stored one above the values the reader reports, so a
            // reported 3 becomes 4.
            Blksize[0] = (long) (infomation.getBlakSizeOfOne()+1);
            number[0] = (long)(infomation.getBlakUnm()+1);
            // ICref is parsed as signed decimal text, not hex like the fields above, so it must
            // lie within -128 to 127.
            ICRefence[0] = Byte.parseByte(infomation.getICref());
            return 0;
        }
    }

    /**
     * Reads the same information as the array overload, but passes each value to the Utils helpers
     * together with the caller's boxed parameter.
     */
    @Override
    public int ISO15693_GetSystemInfo(byte[] UID, Byte DSFID, Byte AFI, Long Blksize, Long number, Byte ICRefence) {
        if(readerInterfaceZY == null)
            return -7;

        TagInformation infomation = new TagInformation();
        int result = readerInterfaceZY.zyReader.Reader_LabelInformation_15693(0,contectModule,infomation);
        if(result != 0)
            return 0 - result;
        else {
            byte[] uid = Utils.hexStrToBytes(infomation.getUid());
            System.arraycopy(uid, 0, UID, 0, uid.length);

            Utils.ByteToByte(DSFID, new Byte((byte)(Integer.parseInt(infomation.getDSFID(),16))));
            Utils.ByteToByte(AFI, (new Byte((byte)(Integer.parseInt(infomation.getAFI(),16)))));
            Utils.LongToLong(Blksize, (new Long((long)(infomation.getBlakSizeOfOne()+1))));
            Utils.LongToLong(number, (new Long ((long)(infomation.getBlakUnm()+1))));
            Utils.ByteToByte(ICRefence, (new Byte(Byte.parseByte(infomation.getICref()))));
            return 0;
        }
    }



    /**
     * Reads blkNum blocks starting at startAdr. pData must be exactly blkNum*5 bytes when isExOps
     * is set and blkNum*4 otherwise; if not, the method returns -5 before any reader call.
     */
    @Override
    public int ISO15693_ReadMultiBlocks(boolean isExOps, int startAdr, int blkNum, Integer returnLen, byte[] pData, Long arraryElemCount) {
        if(readerInterfaceZY == null)
            return -7;
        if((startAdr < 0) || (blkNum <= 0) || pData == null){
            return -5;
        }

        if(isExOps){
            if(pData.length != blkNum * 5){
                return -5;
            }
        }else{
            if(pData.length != blkNum * 4){
                return -5;
            }
        }

        int allLen = 0;
        byte[] pDatas;
        // The reader is always given a buffer of 5 bytes per block, whatever isExOps says, and the
        // copy step below then shapes the output.
        allLen = blkNum * 5;
        pDatas = new byte[allLen];
        int result = readerInterfaceZY.zyReader.Reader_ReadData_15693(0, contectModule, startAdr, blkNum, pDatas);
        if(result == 0){
            // Extended mode hands back the full 5-byte records unchanged.
            if(isExOps){
                System.arraycopy(pDatas,0,pData,0,allLen);
                Utils.LongToLong(arraryElemCount, (new Long(allLen)) );
            }else {
                int realLen = blkNum * 4;
                byte[] realDatas = new byte[realLen];

                // For blkNum 2, allLen is 10. Indexes 0 and 5 are skipped, and bytes 1-4 and 6-9
                // land in realDatas 0-7, giving realLen 8.
                int i = 0, m = 0;

                while (i < allLen) {
                    // skip the leading byte of each 5-byte block
                    if (i % 5 == 0) {
                        i++;
                    }

                    realDatas[m] = pDatas[i];
                    i++;
                    m++;
                }
                System.arraycopy(realDatas,0,pData,0,realLen);
                Utils.LongToLong(arraryElemCount, (new Long(realLen)));
            }
            // returnLen receives the block count, while arraryElemCount holds the byte count.
            Utils.IntegerToInteger(returnLen, new Integer(blkNum));

            return 0;
        }else{
            return 0 - result;
        }
    }

    /**
     * Array-output twin of the method above, with the same checks and byte layout; the results go
     * into element 0 of returnLen and arraryElemCount.
     */
    @Override
    public int ISO15693_ReadMultiBlocks(boolean isExOps, int startAdr, int blkNum, long[] returnLen, byte[] pData, long[] arraryElemCount) {
        if(readerInterfaceZY == null)
            return -7;
        if((startAdr < 0) || (blkNum <= 0) || pData == null){
            return -5;
        }

        if(isExOps){
            if(pData.length != blkNum * 5){
                return -5;
            }
        }else{
            if(pData.length != blkNum * 4){
                return -5;
            }
        }

        int allLen = 0;
        byte[] pDatas;
        allLen = blkNum * 5;
        pDatas = new byte[allLen];
        int result = readerInterfaceZY.zyReader.Reader_ReadData_15693(0, contectModule, startAdr, blkNum, pDatas);
        if(result == 0){
            if(isExOps){
                System.arraycopy(pDatas,0,pData,0,allLen);
                arraryElemCount[0] = allLen;
            }else {
                int realLen = blkNum * 4;
                byte[] realDatas = new byte[realLen];

                int i = 0, m = 0;

                while (i < allLen) {
                    // skip the leading byte of each 5-byte block
                    if (i % 5 == 0) {
                        i++;
                    }

                    realDatas[m] = pDatas[i];
                    i++;
                    m++;
                }
                System.arraycopy(realDatas,0,pData,0,realLen);
                arraryElemCount[0] = realLen;
            }
            returnLen[0] = blkNum;

            return 0;
        }else{
            return 0 - result;
        }
    }

    /**
     * Writes count blocks of 4 bytes each, so pData must be exactly count*4 bytes long; a negative
     * start or a non-positive count also gives -5.
     */
    @Override
    public int ISO15693_WriteMultipleBlocks(int startAdr, int count, byte[] pData) {
        if(readerInterfaceZY == null)
            return -7;
        if((startAdr < 0) || (count <= 0)
                || (pData.length != count * 4))
            return -5;

        int result = readerInterfaceZY.zyReader.Reader_WriteData_15693(0, contectModule, startAdr, count,pData);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    /**
     * Locks blkNum blocks from startAdr; a negative start or a non-positive count returns -5
     * without a reader call.
     */
    @Override
    public int ISO15693_LockMultipleBlocks(int startAdr, int blkNum) {
        if(readerInterfaceZY == null)
            return -7;
        if( (startAdr < 0) || (blkNum <= 0) )
            return -5;

        int result = readerInterfaceZY.zyReader.Reader_LockData_15693(0, contectModule, startAdr, blkNum);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    @Override
    public int ISO15693_WriteDSFID(byte btDSFID) {
        if(readerInterfaceZY == null)
            return -7;

        // The & 0xff widens the signed byte to 0..255, so (byte)0xF0 is sent as 240, not -16.
        int result = readerInterfaceZY.zyReader.Reader_WriteDSFID_15693(0, contectModule, (int)btDSFID&0xff);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    @Override
    public int ISO15693_LockDSFID() {
        if(readerInterfaceZY == null)
            return -7;

        int result = readerInterfaceZY.zyReader.Reader_LockDSFID_15693(0, contectModule);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    @Override
    public int ISO15693_WriteAFI(byte btAFI) {
        if(readerInterfaceZY == null)
            return -7;

        // Applies the same unsigned widening as the DSFID write.
        int result = readerInterfaceZY.zyReader.Reader_WriteAFI_15693(0, contectModule, (int)btAFI&0xff);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    @Override
    public int ISO15693_LockAFI() {
        if(readerInterfaceZY == null)
            return -7;

        int result = readerInterfaceZY.zyReader.Reader_LockAFI_15693(0, contectModule);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    /**
     * EAS enable, disable and lock each map to a single reader call with the current module code.
     */
    @Override
    public int NXPICODESLI_EableEAS() {
        if(readerInterfaceZY == null)
        return -7;

        int result = readerInterfaceZY.zyReader.Reader_EnableEAS_15693(0, contectModule);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    @Override
    public int NXPICODESLI_DisableEAS() {
        if(readerInterfaceZY == null)
            return -7;

        int result = readerInterfaceZY.zyReader.Reader_UnenableEAS_15693(0, contectModule);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    @Override
    public int NXPICODESLI_LockEAS() {
        if(readerInterfaceZY == null)
            return -7;

        int result = readerInterfaceZY.zyReader.Reader_LockEAS_15693(0, contectModule);

        if(result == 0)
            return 0;
        else
            return	0 - result;
    }

    /**
     * Reads the EAS status as text from the reader. On success it writes 1 if the text contains
     * the marker "使能" and 0 otherwise; on failure it leaves the status unset. The return value is
     * 0 on success and the negated reader code otherwise.
     */
    @Override
    public int NXPICODESLI_EASCheck(Byte btEASStatus) {
        if(readerInterfaceZY == null)
            return -7;

        StringBuffer easIsOpen = new StringBuffer();

        int result = readerInterfaceZY.zyReader.Reader_CheckEAS_15693(0, contectModule,easIsOpen);

        if(result == 0){
            if(easIsOpen.toString().contains("使能")){
                Utils.ByteToByte(btEASStatus, new Byte((byte)(0x01)));//eas is open
            }else {
                Utils.ByteToByte(btEASStatus, new Byte((byte)(0x00)));//eas is close
            }
        }
        return	0 - result;
    }

    /**
     * Array form of the check above; the status lands in btEASStatus[0].
     */
    @Override
    public int NXPICODESLI_EASCheck(byte[] btEASStatus) {
        if(readerInterfaceZY == null)
            return -7;

        StringBuffer easIsOpen = new StringBuffer();

        int result = readerInterfaceZY.zyReader.Reader_CheckEAS_15693(0, contectModule,easIsOpen);

        if(result == 0){
            if(easIsOpen.toString().contains("使能")){
                 btEASStatus[0] = 0x01;//eas is open
            }else {
                btEASStatus[0] = 0x00;//eas is close
            }
        }
        return	0 - result;
    }

    @Override
    public int NXPICODESLI_GetRandomNum(int[] wRandom) {
        // No reader call is made here. Math.random() * 10 + 1, truncated to int, gives a value
        // from 1 to 10, and the method returns 0 even when not connected.
        wRandom[0] = (int)(Math.random() * 10 + 1);
        return 0;
    }

    @Override
    public int NXPICODESLI_WritePassword(byte btUserID,long dwPassword) {
        if(readerInterfaceZY == null)
            return -7;

        // dwPassword is narrowed to int, keeping only its low 32 bits.
        int result = readerInterfaceZY.zyReader.Reader_keyReset_15693(0, contectModule,(int)dwPassword);

        return	0 - result;
    }

    @Override
    public int NXPICODESLI_LockPassword(byte btUserID) {
        if(readerInterfaceZY == null)
            return -7;

        int result = readerInterfaceZY.zyReader.Reader_keyLock_15693(0, contectModule);

        return	0 - result;
    }

    /**
     * btProtect 0 and 1 map to keyPrivilege 14 and 10; any other value returns -5 without a reader
     * call.
     */
    @Override
    public int NXPICODESLI_PasswordProtect(byte btProtect) {
        if(readerInterfaceZY == null)
            return -7;
        int keyPrivilege;
        switch (btProtect) {
            case 0:
                keyPrivilege = 14;
                break;
            case 1:
                keyPrivilege = 10;
                break;
            default:
                return -5;
        }
        int result = readerInterfaceZY.zyReader.Reader_keyProtect_15693(0, contectModule, keyPrivilege);

        return	0 - result;
    }

    @Override
    public int NXPICODESLI_GetRandomAndSetPassword(byte btUserID, long dwPassword) {
        if(readerInterfaceZY == null)
            return -7;

        // Sends dwPassword, narrowed to int, to the reader's key authentication call.
        int result = readerInterfaceZY.zyReader.Reader_keyAuthentication_15693(0, contectModule,(int)dwPassword);

        return	0 - result;
    }

    @Override
    public int ISO15693_Reset() {
        if(readerInterfaceZY == null)
            return -7;

        // Reset passes only the fixed 0 argument and not contectModule.
        int result = readerInterfaceZY.zyReader.Reader_Reset_15693(0);
        return	0 - result;
    }

    // The following commands are not supported by this reader
    @Override
    public int NXPICODESLI_SetPassword(byte btUserID, int wMask, long dwPassword) {
        return -7;
    }

    @Override
    public int NXPICODESLI_WriteEASID(int wEASID) {
        return -7;
    }

    @Override
    public int NXPICODESLI_ReadSignature(byte[] btSignature) {
        return -7;
    }

    @Override
    public int NXPICODESLI_Enable64BitPwd() {
        return -7;
    }

    @Override
    public int NXPICODESLI_ProtectPage(byte btPage, byte btProtection) {
        return -7;
    }

    @Override
    public int NXPICODESLI_LockPageProtection(byte btPP) {
        return -7;
    }

    @Override
    public int NXPICODESLI_Destroy(long dwPassword) {
        return -7;
    }

    @Override
    public int NXPICODESLI_EnblePrivacy(long dwPassword) {
        return -7;
    }

    @Override
    public int NXPICODESLI_PresetCounter(int wPreset, boolean bOption) {
        return -7;
    }

    @Override
    public int NXPICODESLI_IncrementCounter() {
        return -7;
    }
}
