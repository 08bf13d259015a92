/*
 * Wraps the ISO15693Interface of the anapi package behind this package's abstract
 * ISO15693Interface. Building inventory parameters, parsing tag reports and naming tags call
 * static methods of the wrapped class. Connect, disconnect and every tag command go through the
 * per-object IOS15693 instance. ISO15693_Connect must run first, since it hands that instance the
 * underlying reader that the later commands act on. Return codes from the wrapped class are passed
 * back unchanged.
 */
package com.milerio.api;

/**
 * Adapter that forwards every ISO15693 call to com.milerio.anapi.ISO15693Interface. Connection state
 * lives in the IOS15693 instance, so each adapter object has its own session.
 */
public class ISO15693InterfaceAD extends ISO15693Interface {
    public com.milerio.anapi.ISO15693Interface IOS15693 = new com.milerio.anapi.ISO15693Interface();

    /**
     * This is a static call, so the result does not depend on this adapter's connection, and List
     * is passed through untouched.
     */
    @Override
    public Object ISO15693_CreateInvenParam(Object List, byte btAntennaID, Boolean en_afi, byte btAFI, byte btSlotType) {
        return com.milerio.anapi.ISO15693Interface.ISO15693_CreateInvenParam(List, btAntennaID, en_afi, btAFI, btSlotType);
    }


    /**
     * Parses obj into a temporary tag of the wrapped package's type, then copies it into the
     * caller's ISO15693Tag15693 through ISO15693Tag.TagAllGetIso15693AD.
     */
    @Override
    public int ISO15693_ParseTagDataReport(Object obj, ISO15693Tag ISO15693Tag15693) {
        com.milerio.anapi.ISO15693Tag iso15693Tag = new com.milerio.anapi.ISO15693Tag();
        int ret = com.milerio.anapi.ISO15693Interface.ISO15693_ParseTagDataReport(obj, iso15693Tag);
        // A nonzero parse code is returned as-is, and the caller's tag is then left untouched.
        if (ret != 0)
            return ret;

        ISO15693Tag.TagAllGetIso15693AD(ISO15693Tag15693, iso15693Tag);
        return 0;
    }

    @Override
    public String GetTagNameById(long type) {
        return com.milerio.anapi.ISO15693Interface.GetTagNameById(type);
    }

    /**
     * ReaderIntf must be backed by a ReaderInterfaceAD, because its adReader is what the wrapped
     * instance connects through; any other implementation makes the cast throw ClassCastException.
     */
    @Override
    public int ISO15693_Connect(ADReaderInterface ReaderIntf, long ulAddr, byte btConType, byte[] pCmdList) {
        return IOS15693.ISO15693_Connect(((ReaderInterfaceAD)ReaderIntf.getAnInterface().getAdReaderInterface()).adReader, ulAddr, btConType, pCmdList);
    }

    @Override
    public int ISO15693_Disconnect() {
        return IOS15693.ISO15693_Disconnect();
    }

    /**
     * This array overload and the boxed overload below both forward to the same-named overload of
     * the wrapped instance, so the caller's choice of output form is kept all the way down.
     */
    @Override
    public int ISO15693_GetSystemInfo(byte[] UID, byte[] DSFID, byte[] AFI, long[] Blksize, long[] number, byte[] ICRefence) {
        return IOS15693.ISO15693_GetSystemInfo(UID, DSFID, AFI, Blksize, number, ICRefence);
    }

    @Override
    public int ISO15693_GetSystemInfo(byte[] UID, Byte DSFID, Byte AFI, Long Blksize, Long number, Byte ICRefence) {
        return IOS15693.ISO15693_GetSystemInfo(UID, DSFID, AFI, Blksize, number, ICRefence);
    }

    /**
     * As with system info, the boxed and the array form of the block read each map to the matching
     * overload of IOS15693.
     */
    @Override
    public int ISO15693_ReadMultiBlocks(boolean isExOps, int startAdr, int blkNum, Integer returnLen, byte[] pData, Long arraryElemCount) {
        return IOS15693.ISO15693_ReadMultiBlocks(isExOps, startAdr, blkNum, returnLen, pData, arraryElemCount);
    }

    @Override
    public int ISO15693_ReadMultiBlocks(boolean isExOps, int startAdr, int blkNum, long[] returnLen, byte[] pData, long[] arraryElemCount) {
        return IOS15693.ISO15693_ReadMultiBlocks(isExOps, startAdr, blkNum, returnLen, pData, arraryElemCount);
    }

    @Override
    public int ISO15693_WriteMultipleBlocks(int startAdr, int count, byte[] pData) {
        return IOS15693.ISO15693_WriteMultipleBlocks(startAdr, count, pData);
    }

    @Override
    public int ISO15693_LockMultipleBlocks(int startAdr, int blkNum) {
        return IOS15693.ISO15693_LockMultipleBlocks(startAdr, blkNum);
    }

    @Override
    public int ISO15693_WriteDSFID(byte btDSFID) {
        return IOS15693.ISO15693_WriteDSFID(btDSFID);
    }

    @Override
    public int ISO15693_LockDSFID() {
        return IOS15693.ISO15693_LockDSFID();
    }

    @Override
    public int ISO15693_WriteAFI(byte btAFI) {
        return IOS15693.ISO15693_WriteAFI(btAFI);
    }

    @Override
    public int ISO15693_LockAFI() {
        return IOS15693.ISO15693_LockAFI();
    }

    /**
     * The remaining tag commands, down to ISO15693_Reset, are one-line forwards to IOS15693 and so
     * rely on the session that ISO15693_Connect opened on this same object.
     */
    @Override
    public int NXPICODESLI_EableEAS() {
        return IOS15693.NXPICODESLI_EableEAS();
    }

    @Override
    public int NXPICODESLI_DisableEAS() {
        return IOS15693.NXPICODESLI_DisableEAS();
    }

    @Override
    public int NXPICODESLI_LockEAS() {
        return IOS15693.NXPICODESLI_LockEAS();
    }

    @Override
    public int NXPICODESLI_EASCheck(Byte btEASStatus) {
        return IOS15693.NXPICODESLI_EASCheck(btEASStatus);
    }

    @Override
    public int NXPICODESLI_EASCheck(byte[] btEASStatus) {
        return IOS15693.NXPICODESLI_EASCheck(btEASStatus);
    }

    @Override
    public int NXPICODESLI_GetRandomNum(int[] wRandom) {
        return IOS15693.NXPICODESLI_GetRandomNum(wRandom);
    }

    @Override
    public int NXPICODESLI_SetPassword(byte btUserID, int wMask, long dwPassword) {
        return IOS15693.NXPICODESLI_SetPassword(btUserID, wMask, dwPassword);
    }

    @Override
    public int NXPICODESLI_WritePassword(byte btUserID, long dwPassword) {
        return IOS15693.NXPICODESLI_WritePassword(btUserID, dwPassword);
    }

    @Override
    public int NXPICODESLI_LockPassword(byte btUserID) {
        return IOS15693.NXPICODESLI_LockPassword(btUserID);
    }

    @Override
    public int NXPICODESLI_PasswordProtect(byte btProtect) {
        return IOS15693.NXPICODESLI_PasswordProtect(btProtect);
    }

    @Override
    public int NXPICODESLI_GetRandomAndSetPassword(byte btUserID, long dwPassword) {
        return IOS15693.NXPICODESLI_GetRandomAndSetPassword(btUserID, dwPassword);
    }

    @Override
    public int NXPICODESLI_WriteEASID(int wEASID) {
        return IOS15693.NXPICODESLI_WriteEASID(wEASID);
    }

    @Override
    public int NXPICODESLI_ReadSignature(byte[] btSignature) {
        return IOS15693.NXPICODESLI_ReadSignature(btSignature);
    }

    @Override
    public int NXPICODESLI_Enable64BitPwd() {
        return IOS15693.NXPICODESLI_Enable64BitPwd();
    }

    @Override
    public int NXPICODESLI_ProtectPage(byte btPage, byte btProtection) {
        return IOS15693.NXPICODESLI_ProtectPage(btPage, btProtection);
    }

    @Override
    public int NXPICODESLI_LockPageProtection(byte btPP) {
        return IOS15693.NXPICODESLI_LockPageProtection(btPP);
    }

    @Override
    public int NXPICODESLI_Destroy(long dwPassword) {
        return IOS15693.NXPICODESLI_Destroy(dwPassword);
    }

    @Override
    public int NXPICODESLI_EnblePrivacy(long dwPassword) {
        return IOS15693.NXPICODESLI_EnblePrivacy(dwPassword);
    }

    @Override
    public int NXPICODESLI_PresetCounter(int wPreset, boolean bOption) {
        return IOS15693.NXPICODESLI_PresetCounter(wPreset, bOption);
    }

    @Override
    public int NXPICODESLI_IncrementCounter() {
        return IOS15693.NXPICODESLI_IncrementCounter();
    }

    @Override
    public int ISO15693_Reset() {
        return IOS15693.ISO15693_Reset();
    }


}
