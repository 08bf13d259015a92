/*
 * Implements the facade's ISO14443A calls on the zyReader held by a ReaderInterfaceZY. It uses
 * readlib TagAll objects for tag reports and InvenParamSpec entries for inventory setup. Each
 * reader call passes 0 as its first argument and returns the reader's result code unchanged. The
 * tag type ids 1, 2, 3 and 5 named in GetTagNameById match the ids that ISO14443ATag maps to
 * TagAll type strings, so the two tables must change together.
 */
package com.milerio.api;

import com.evvivik.readlib.tag.TagAll;
import com.milerio.util.InvenParamSpec;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ZY implementation. readerInterfaceZY is set only by MFCL_Connect, ISO14443A_Connect,
 * ULTRALIGHT_Connect and NTAG21x_Connect. Every other reader call returns -7 until one of those
 * has run on this instance.
 */
public class ISO14443AInterfaceZY extends ISO14443AInterface {

    /**
     * Package-private. It holds the reader from the last connect on this instance.
     */
    ReaderInterfaceZY readerInterfaceZY = null;

    @Override
    public Object ISO14443A_CreateInvenParam(Object invenParam, byte NoOfAnt) {

        // The cast comes before the null check, so invenParam must be an ArrayList or null.
        ArrayList list = (ArrayList)invenParam;
        InvenParamSpec p = new InvenParamSpec();
        p.setAgreementNanme("ISO14443A");
        p.setAntennaID(NoOfAnt);

        // A null invenParam builds nothing into a list, and the method returns null.
        if(invenParam == null){

        }else if(list.size() == 0){
            // The caller's list is changed in place, and the same object is returned.
            list.add(p);
        }else{
            // Removes every entry whose protocol name contains "ISO14443A" before appending, so
            // the list ends with exactly one such entry. For example, a list [entry X, ISO14443A
            // on antenna 1] with NoOfAnt 2 becomes [entry X, ISO14443A on antenna 2].
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) {
                if(((InvenParamSpec)iterator.next()).getAgreementNanme().contains("ISO14443A"))
                    iterator.remove();
            }
            list.add(p);
        }
        return list;
    }

    @Override
    public int ISO14443A_ParseTagDataReport(Object Msg, ISO14443ATag Tag) {
        // Msg must be a TagAll. The mapping returns -4 for an unrecognised type string.
        return ISO14443ATag.TagAllGetIso14443AZY(Tag, (TagAll) Msg);
    }

    @Override
    public String GetTagNameById(long TagName) {
        // The long is narrowed to int. Id 0 and any other unlisted id, such as 4, give "14443A".
        int tagName = (int)TagName;
        switch (tagName){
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

    @Override
    public int MFCL_Connect(ADReaderInterface handle,byte NoOfAnt, byte[] pUid) {

        // Like ISO14443A_Connect and NTAG21x_Connect, this takes the reader from
        // handle.getAnInterface(). NoOfAnt is not passed on, and the first argument is always 0.
        readerInterfaceZY = (ReaderInterfaceZY) handle.getAnInterface().getAdReaderInterface();
        return  readerInterfaceZY.zyReader.Reader_Connect_1443A(0, pUid);

    }

    @Override
    public int ISO14443A_Connect(ADReaderInterface handle,int HandleOfBus, byte[] pUid,byte NoOfAnt) {
        // Makes the same reader call as MFCL_Connect, and HandleOfBus is not passed on either.
        readerInterfaceZY = (ReaderInterfaceZY) handle.getAnInterface().getAdReaderInterface();
        return  readerInterfaceZY.zyReader.Reader_Connect_1443A(0, pUid);
    }

    @Override
    public int ISO14443A_Disconnect(){

        // Disconnect keeps readerInterfaceZY set, so later calls still reach this reader.
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.Reader_DisConnect_1443A(0);
    }

    @Override
    public int MFCL_Authenticate(byte keyMode, byte keyNum, byte[] keyValue) {
        if(readerInterfaceZY == null)
            return -7;
        // keyNum 1 selects 0x31, and any other value selects 0x30: keyNum 0 and keyNum 2 both give
        // 0x30. keyMode is passed as is.
        int mode = keyNum==1?0x31:0x30;
        return readerInterfaceZY.zyReader.Reader_Authentication_1443A(0, keyMode, mode, keyValue);
    }

    @Override
    public int MFCL_ReadBlock(byte Addr, byte[] pData) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.Reader_ReadData_1443A(0, Addr, pData);
    }

    @Override
    public int MFCL_WriteBlock(byte BlockNo, byte[] pBuffer) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.Reader_WriteData_1443A(0, BlockNo, pBuffer);
    }

    @Override
    public int MFCL_FormatValueBlock(byte blockAdr, long initDval) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.Reader_FormatData_1443A(0, blockAdr, initDval);
    }

    @Override
    public int MFCL_Restore(byte BlockAdr) {
        if(readerInterfaceZY == null)
            return -7;
        // Restore maps to the reader's Reader_backupAmount_1443A call with a fixed amount of 0L.
        return readerInterfaceZY.zyReader.Reader_backupAmount_1443A(0, BlockAdr, 0L);
    }

    @Override
    public int MFCL_Increment(byte BlockAdr, long Value) {
        if(readerInterfaceZY == null)
            return -7;
        // Increment maps to Reader_Recharge_1443A with Value unchanged.
        return readerInterfaceZY.zyReader.Reader_Recharge_1443A(0, BlockAdr, Value);
    }

    @Override
    public int MFCL_Decrement(byte BlockAdr, long Value) {
        if(readerInterfaceZY == null)
            return -7;
        // Decrement maps to Reader_Impairment_1443A with Value unchanged.
        return readerInterfaceZY.zyReader.Reader_Impairment_1443A(0, BlockAdr, Value);
    }

    @Override
    public int ULTRALIGHT_Connect(ADReaderInterface handle, byte[] pUid) {
        // The assignment runs before the null test. A handle without a back end therefore also
        // clears any earlier reader, and later calls then return -7.
        readerInterfaceZY = (ReaderInterfaceZY) handle.getAnInterface().getAdReaderInterface();
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.Reader_Connect_1443A(0, pUid);
    }

    @Override
    public int NTAG21x_Connect(ADReaderInterface handle, byte[] pUid) {
        readerInterfaceZY = (ReaderInterfaceZY) handle.getAnInterface().getAdReaderInterface();
        if(readerInterfaceZY == null)
            return -7;
        // Uses the reader's own NTAG21x connect, not the ISO14443A connect that the other connects
        // use.
        return readerInterfaceZY.zyReader.NTAG21x_Connect(0, pUid);
    }

    @Override
    public int NTAG21x_ReadMultiplePages(ADReaderInterface handle, int fpageAdd, int lpageAdd, byte[] pBuf) {
        if(readerInterfaceZY == null)
            return -7;
        // The handle argument is not used here. The reader stored by the last connect serves the
        // call.
        return readerInterfaceZY.zyReader.NTAG21x_ReadMultiplePages(0, fpageAdd, lpageAdd, pBuf);
    }

    @Override
    public int NTAG21x_WriteMultiplePages(ADReaderInterface handle, int fpageAdd, int lpageAdd, byte[] pBuf, int BloType) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.NTAG21x_WriteMultiplePages(0, fpageAdd, lpageAdd, pBuf, BloType);
    }

    @Override
    public int NTAG21x_Authenticate(ADReaderInterface handle, int Auth_data_addr, int[] pUid) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.NTAG21x_Authenticate(0,Auth_data_addr);
    }

    @Override
    public int NTAG21x_GetVersion(ADReaderInterface handle, byte[] pData) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.NTAG21x_GetVersion(0,pData);
    }

    @Override
    public int NTAG21x_ReadCnt(ADReaderInterface handle, long[] ReadCount) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.NTAG21x_ReadCnt(0,ReadCount);
    }

    @Override
    public int NTAG21x_ReadSig(ADReaderInterface handle, byte[] pData) {
        if(readerInterfaceZY == null)
            return -7;
        return readerInterfaceZY.zyReader.NTAG21x_ReadSig(0,pData);
    }
}
