/*
 * Forwards ISO 15693 and NXP ICODE SLI tag operations to a backend chosen by reader type. The
 * reader overloads of ISO15693_CreateInvenParam and ISO15693_Connect take the reader's
 * InterfaceImpl and install a new ISO15693InterfaceAD for a ReaderInterfaceAD, or an
 * ISO15693InterfaceZY otherwise. They then call it. Every other method except the reader-less
 * CreateInvenParam forwards to the backend stored on that InterfaceImpl, not on this object, and
 * returns -7 until one of those two calls has run on this instance.
 */
package com.milerio.api;

import com.milerio.def.InterfaceImpl;

public class ISO15693Interface {
    /**
     * Used only by the reader-less ISO15693_CreateInvenParam; nothing here assigns it, so that
     * overload returns null unless a caller sets this public field.
     */
    public ISO15693Interface reallyIOS15693 = null;
    /**
     * Set from the reader by CreateInvenParam or Connect and null until then, which makes the
     * forwarding methods return -7.
     */
    private InterfaceImpl anInterface = null;

    /**
     * Ignores the backend on anInterface and calls reallyIOS15693 instead, passing every argument
     * through unchanged.
     */
    public Object ISO15693_CreateInvenParam(Object invenParamSpecList, byte antennaID, Boolean enableAfi, byte afi, byte slotType) {
        Object object = null;
        if (reallyIOS15693 == null) return object;
        object = reallyIOS15693.ISO15693_CreateInvenParam(invenParamSpecList, antennaID, enableAfi, afi, slotType);
        return object;
    }

    /**
     * Returns the Integer -7 rather than a parameter list when the reader, its InterfaceImpl or
     * that impl's reader is null. Otherwise every call replaces any backend already stored there
     * with a new one.
     */
    public Object ISO15693_CreateInvenParam(ADReaderInterface adReaderInterface, Object invenParamSpecList, byte antennaID, Boolean enableAfi, byte afi, byte slotType) {
        if (adReaderInterface == null || adReaderInterface.getAnInterface() == null || adReaderInterface.getAnInterface().getAdReaderInterface() == null)
            return -7;
        anInterface = adReaderInterface.getAnInterface();
        if (anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
            anInterface.setIso15693Interface(new ISO15693InterfaceAD());
        } else {
            anInterface.setIso15693Interface(new ISO15693InterfaceZY());
        }
        return anInterface.getIso15693Interface().ISO15693_CreateInvenParam(invenParamSpecList, antennaID, enableAfi, afi, slotType);
    }

    /**
     * The backend fills in the tag; with no backend the method returns -7 and does not touch
     * ISO15693_TagED.
     */
    public int ISO15693_ParseTagDataReport(Object data, ISO15693Tag ISO15693_TagED) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_ParseTagDataReport(data, ISO15693_TagED);
    }

    /**
     * Returns an empty string, not -7, when no backend is installed.
     */
    public String GetTagNameById(long tagId) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return "";
        return anInterface.getIso15693Interface().GetTagNameById(tagId);
    }

    /**
     * Uses the same backend selection as the reader overload of CreateInvenParam, so calling
     * Connect after it discards that backend for a fresh one. The reader itself is also handed to
     * the backend.
     */
    public int ISO15693_Connect(ADReaderInterface adReaderInterface, long ant, byte length, byte[] uids) {
        if (adReaderInterface == null || adReaderInterface.getAnInterface() == null || adReaderInterface.getAnInterface().getAdReaderInterface() == null)
            return -7;
        anInterface = adReaderInterface.getAnInterface();
        if (anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
            anInterface.setIso15693Interface(new ISO15693InterfaceAD());
        } else {
            anInterface.setIso15693Interface(new ISO15693InterfaceZY());
        }
        return anInterface.getIso15693Interface().ISO15693_Connect(adReaderInterface, ant, length, uids);
    }

    /**
     * anInterface is not cleared here, so later calls still reach the same backend.
     */
    public int ISO15693_Disconnect() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_Disconnect();
    }

    /**
     * Array overload: the backend can write results into the caller's arrays, so values can come
     * back beside the status code.
     */
    public int ISO15693_GetSystemInfo(byte[] uid, byte[] dsfid, byte[] afi, long[] blockSize, long[] blockCount, byte[] icRef) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_GetSystemInfo(uid, dsfid, afi, blockSize, blockCount, icRef);
    }

    /**
     * Boxed overload: Byte and Long are immutable, so the backend cannot change the caller's
     * dsfid, afi, blockSize, blockCount or icRef. Only the contents of uid can be written.
     */
    public int ISO15693_GetSystemInfo(byte[] uid, Byte dsfid, Byte afi, Long blockSize, Long blockCount, Byte icRef) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_GetSystemInfo(uid, dsfid, afi, blockSize, blockCount, icRef);
    }

    /**
     * Same limit as the boxed GetSystemInfo: numRead and dataLen cannot carry counts back, and
     * only data can be filled.
     */
    public int ISO15693_ReadMultiBlocks(boolean readSecSta, int startAddr, int numBlocks, Integer numRead, byte[] data, Long dataLen) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_ReadMultiBlocks(readSecSta, startAddr, numBlocks, numRead, data, dataLen);
    }

    /**
     * Array form of the block read, where numRead and dataLen can return whatever counts the
     * backend writes into them.
     */
    public int ISO15693_ReadMultiBlocks(boolean readSecSta, int startAddr, int numBlocks, long[] numRead, byte[] data, long[] dataLen) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_ReadMultiBlocks(readSecSta, startAddr, numBlocks, numRead, data, dataLen);
    }

    /**
     * Block number, count and data go to the backend with no range or length check here.
     */
    public int ISO15693_WriteMultipleBlocks(int startBlock, int numBlocks, byte[] data) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_WriteMultipleBlocks(startBlock, numBlocks, data);
    }

    public int ISO15693_LockMultipleBlocks(int startBlock, int numBlocks) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_LockMultipleBlocks(startBlock, numBlocks);
    }

    /**
     * The byte goes through as given; the matching lock call takes no argument.
     */
    public int ISO15693_WriteDSFID(byte dsfid) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_WriteDSFID(dsfid);
    }

    public int ISO15693_LockDSFID() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_LockDSFID();
    }

    public int ISO15693_WriteAFI(byte afi) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_WriteAFI(afi);
    }

    public int ISO15693_LockAFI() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_LockAFI();
    }

    /**
     * All NXPICODESLI_ methods follow the same rule: -7 with no backend, otherwise the backend's
     * status returned unchanged.
     */
    public int NXPICODESLI_EableEAS() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_EableEAS();
    }

    public int NXPICODESLI_DisableEAS() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_DisableEAS();
    }

    public int NXPICODESLI_LockEAS() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_LockEAS();
    }

    /**
     * The backend cannot change a boxed eas; only the byte[] overload below can hand a value back.
     */
    public int NXPICODESLI_EASCheck(Byte eas) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_EASCheck(eas);
    }

    public int NXPICODESLI_EASCheck(byte[] eas) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_EASCheck(eas);
    }

    /**
     * randomNum is an array so the backend can write the number into it.
     */
    public int NXPICODESLI_GetRandomNum(int[] randomNum) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_GetRandomNum(randomNum);
    }

    /**
     * random and password go to the backend separately. NXPICODESLI_GetRandomAndSetPassword takes
     * no random value and forwards only the id and password.
     */
    public int NXPICODESLI_SetPassword(byte passwordId, int random, long password) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_SetPassword(passwordId, random, password);
    }

    public int NXPICODESLI_WritePassword(byte passwordId, long password) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_WritePassword(passwordId, password);
    }

    public int NXPICODESLI_LockPassword(byte passwordId) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_LockPassword(passwordId);
    }

    public int NXPICODESLI_PasswordProtect(byte passwordId) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_PasswordProtect(passwordId);
    }

    public int NXPICODESLI_GetRandomAndSetPassword(byte passwordId, long password) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_GetRandomAndSetPassword(passwordId, password);
    }

    public int NXPICODESLI_WriteEASID(int easID) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_WriteEASID(easID);
    }

    /**
     * signature is a buffer the caller supplies for the backend to fill; its size is not checked
     * here.
     */
    public int NXPICODESLI_ReadSignature(byte[] signature) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_ReadSignature(signature);
    }

    public int NXPICODESLI_Enable64BitPwd() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_Enable64BitPwd();
    }

    public int NXPICODESLI_ProtectPage(byte pageAddr, byte aflPP) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_ProtectPage(pageAddr, aflPP);
    }

    public int NXPICODESLI_LockPageProtection(byte pageAddr) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_LockPageProtection(pageAddr);
    }

    /**
     * pwdData passes through as a long with no check.
     */
    public int NXPICODESLI_Destroy(long pwdData) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_Destroy(pwdData);
    }

    public int NXPICODESLI_EnblePrivacy(long pwdData) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_EnblePrivacy(pwdData);
    }

    public int NXPICODESLI_PresetCounter(int counterData, boolean option) {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_PresetCounter(counterData, option);
    }

    public int NXPICODESLI_IncrementCounter() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().NXPICODESLI_IncrementCounter();
    }

    /**
     * Like every forwarding method, returns -7 when neither CreateInvenParam nor Connect has set a
     * backend.
     */
    public int ISO15693_Reset() {
        if (anInterface == null || anInterface.getIso15693Interface() == null) return -7;
        return anInterface.getIso15693Interface().ISO15693_Reset();
    }
}
