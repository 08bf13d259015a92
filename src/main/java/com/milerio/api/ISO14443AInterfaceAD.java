/*
 * Adapts the facade's calls to the com.milerio.anapi ISO14443A library. Inventory parameters,
 * tag-name lookup and report parsing go to the library's static methods. Connect and MIFARE block
 * calls go to the single library object in IOS14443A. Connect calls unwrap the library reader from
 * the handle's ReaderInterfaceAD. Each NTAG21x call returns -7.
 */
package com.milerio.api;

/**
 * AD implementation that forwards to the com.milerio.anapi library. Its own inherited anInterface
 * stays null, so every method is overridden to avoid the base-class -5 paths.
 */
public class ISO14443AInterfaceAD  extends ISO14443AInterface {

    /**
     * One library object per implementation. The facade installs a new implementation on every
     * selecting call, so each reconnect through it also gets a new library object.
     */
    public com.milerio.anapi.ISO14443AInterface IOS14443A = new com.milerio.anapi.ISO14443AInterface();


    @Override
    public Object ISO14443A_CreateInvenParam(Object invenParam, byte NoOfAnt) {
        // Static library call, so it does not depend on IOS14443A or on any earlier connect.
        return com.milerio.anapi.ISO14443AInterface.ISO14443A_CreateInvenParam(invenParam,NoOfAnt);
    }

    @Override
    public int ISO14443A_ParseTagDataReport(Object Msg, ISO14443ATag Tag) {
        com.milerio.anapi.ISO14443ATag iso14443ATag = new com.milerio.anapi.ISO14443ATag();
        // Parses into a library-side tag first. The caller's Tag changes only when the library
        // returns 0, so on failure it keeps its old values.
        int ret = com.milerio.anapi.ISO14443AInterface.ISO14443A_ParseTagDataReport(Msg,iso14443ATag);
        if(ret!=0)
            return ret;
        // Copies aip_id, ant_id and tag_id, and assigns the library tag's uid array reference
        // rather than a copy.
        ISO14443ATag.TagAllGetIso14443AAD(Tag,iso14443ATag);
        return ret;
    }

    @Override
    public String GetTagNameById(long TagName) {
        return com.milerio.anapi.ISO14443AInterface.GetTagNameById(TagName);
    }

    @Override
    public int MFCL_Connect(ADReaderInterface handle,byte NoOfAnt, byte[] pUid) {

        // The back end is the handle's ReaderInterfaceAD; the front class guarantees this by its
        // instanceof check.
        ReaderInterfaceAD adReader = (ReaderInterfaceAD) handle.getAnInterface().getAdReaderInterface();
        // Passes the wrapper's adReader field, not the ReaderInterfaceAD itself.
        return IOS14443A.MFCL_Connect(adReader.adReader,NoOfAnt,pUid);
    }

    @Override
    public int ISO14443A_Connect(ADReaderInterface handle,int HandleOfBus, byte[] pUid,byte NoOfAnt) {
        // Requires the handle's back end to be a ReaderInterfaceAD, since the cast throws
        // otherwise. HandleOfBus and NoOfAnt go through unchanged.
        ReaderInterfaceAD adReader = (ReaderInterfaceAD) handle.getAnInterface().getAdReaderInterface();
        return IOS14443A.ISO14443A_Connect(adReader.adReader,HandleOfBus,pUid,NoOfAnt);
    }

    @Override
    public int ISO14443A_Disconnect(){
        // Disconnect and the block methods below take no reader argument, so they depend on
        // IOS14443A being the same object that a connect call used.
        return IOS14443A.ISO14443A_Disconnect();
    }

    @Override
    public int MFCL_Authenticate(byte keyMode, byte keyNum, byte[] keyValue) {
        return IOS14443A.MFCL_Authenticate(keyMode,keyNum,keyValue);
    }

    @Override
    public int MFCL_ReadBlock(byte Addr, byte[] pData) {
        return IOS14443A.MFCL_ReadBlock(Addr,pData);
    }

    @Override
    public int MFCL_WriteBlock(byte BlockNo, byte[] pBuffer) {
        return IOS14443A.MFCL_WriteBlock(BlockNo,pBuffer);
    }

    @Override
    public int MFCL_FormatValueBlock(byte blockAdr, long initDval) {
        return IOS14443A.MFCL_FormatValueBlock(blockAdr,initDval);
    }

    @Override
    public int MFCL_Restore(byte BlockAdr) {
        return IOS14443A.MFCL_Restore(BlockAdr);
    }

    @Override
    public int MFCL_Increment(byte BlockAdr, long Value) {
        return IOS14443A.MFCL_Increment(BlockAdr,Value);
    }

    @Override
    public int MFCL_Decrement(byte BlockAdr, long Value) {
        return IOS14443A.MFCL_Decrement(BlockAdr,Value);
    }

    @Override
    public int ULTRALIGHT_Connect(ADReaderInterface handle, byte[] pUid) {
        ReaderInterfaceAD adReader = (ReaderInterfaceAD) handle.getAnInterface().getAdReaderInterface();
        // Same unwrapping as the other connects. The facade's ULTRALIGHT_Connect reaches this only
        // after an earlier selecting call picked AD.
        return IOS14443A.ULTRALIGHT_Connect(adReader.adReader,pUid);
    }

    @Override
    public int NTAG21x_Connect(ADReaderInterface handle, byte[] pUid) {
        // The NTAG21x calls have no AD path. The -7 matches the code the facade returns when it
        // refuses an AD reader for NTAG21x_Connect.
        return -7;
    }

    @Override
    public int NTAG21x_ReadMultiplePages(ADReaderInterface handle, int fpageAdd, int lpageAdd, byte[] pBuf) {
        return -7;
    }

    @Override
    public int NTAG21x_WriteMultiplePages(ADReaderInterface handle, int fpageAdd, int lpageAdd, byte[] pBuf, int BloType) {
        return -7;
    }

    @Override
    public int NTAG21x_Authenticate(ADReaderInterface handle, int Auth_data_addr, int[] pUid) {
        return -7;
    }

    @Override
    public int NTAG21x_GetVersion(ADReaderInterface handle, byte[] pData) {
        return -7;
    }

    @Override
    public int NTAG21x_ReadCnt(ADReaderInterface handle, long[] ReadCount) {
        return -7;
    }

    @Override
    public int NTAG21x_ReadSig(ADReaderInterface handle, byte[] pData) {
        return -7;
    }
}
