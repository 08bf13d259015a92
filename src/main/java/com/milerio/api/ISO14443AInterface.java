/*
 * Gives one entry point for ISO14443A and MIFARE tag operations and forwards each call to a back
 * end chosen for the reader. The reader-taking calls (CreateInvenParam with a reader,
 * MFCL_Connect, ISO14443A_Connect, NTAG21x_Connect) store the reader's InterfaceImpl in
 * anInterface. They install an AD implementation when its reader back end is a ReaderInterfaceAD
 * and a ZY one otherwise. NTAG21x_Connect refuses AD readers with -7. The other methods forward to
 * the implementation stored on that InterfaceImpl and return -5, null or "" when none is stored.
 * One of the selecting calls must therefore run on this instance first.
 */
package com.milerio.api;

import com.milerio.def.InterfaceImpl;

public class ISO14443AInterface {

    /**
     * Null until a selecting call runs. Every forwarding method tests it before touching the
     * implementation.
     */
    private InterfaceImpl anInterface = null;


    /**
     * Forwards to the implementation picked by an earlier selecting call. Returns null when there
     * is none, unlike the reader overload, which returns -7.
     */
    public Object ISO14443A_CreateInvenParam(Object invenParam, byte NoOfAnt){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){

            return anInterface.getIso14443AInterface().ISO14443A_CreateInvenParam(
                    invenParam,NoOfAnt);
        }


        return null;
    }

    /**
     * Selects the back end from adReader and then builds the inventory parameters with it. When
     * the reader or its back end is missing, the result is the boxed Integer -7 rather than a
     * parameter object, so callers must check its type.
     */
    public Object ISO14443A_CreateInvenParam(ADReaderInterface adReader,Object invenParam, byte NoOfAnt){
        if(adReader!=null && adReader.getAnInterface()!=null && adReader.getAnInterface().getAdReaderInterface()!=null){
            //判断底层接口
            anInterface = adReader.getAnInterface();
            // Each selecting call installs a new implementation on the shared InterfaceImpl and
            // replaces any earlier one, so per-implementation state such as the ZY reader
            // reference starts over.
            if(anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD){
                anInterface.setIso14443AInterface(new ISO14443AInterfaceAD());
            }
            else{
                anInterface.setIso14443AInterface(new ISO14443AInterfaceZY());
            }
            return anInterface.getIso14443AInterface().ISO14443A_CreateInvenParam(invenParam, NoOfAnt);
        }
        return -7;
    }

    //ISO14443A协议
    public int ISO14443A_ParseTagDataReport(Object Msg,ISO14443ATag Tag){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().ISO14443A_ParseTagDataReport(
                    Msg,Tag);
        }

        return -5;
    }
    /**
     * Gives an empty string, not null, when no implementation is selected.
     */
    public String GetTagNameById(long TagName) {
        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().GetTagNameById(TagName);
        }

        return "";
    }

    /**
     * Uses the same AD/ZY selection as ISO14443A_Connect. A result of -7 means the reader or its
     * back end is missing.
     */
    public int MFCL_Connect(ADReaderInterface adReader,byte NoOfAnt, byte[] pUid){

        if(adReader!=null && adReader.getAnInterface()!=null && adReader.getAnInterface().getAdReaderInterface()!=null){
            //判断底层接口
            anInterface = adReader.getAnInterface();
            if(anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD){
                anInterface.setIso14443AInterface(new ISO14443AInterfaceAD());
            }
            else{
                anInterface.setIso14443AInterface(new ISO14443AInterfaceZY());
            }
            return anInterface.getIso14443AInterface().MFCL_Connect(adReader, NoOfAnt, pUid);
        }
        return -7;
    }

    /**
     * HandleOfBus and NoOfAnt are passed through, but the back end is chosen from adReader alone.
     */
    public int ISO14443A_Connect(ADReaderInterface adReader,int HandleOfBus, byte[] pUid,byte NoOfAnt){

        if(adReader!=null && adReader.getAnInterface()!=null && adReader.getAnInterface().getAdReaderInterface()!=null){
            //判断底层接口
            anInterface = adReader.getAnInterface();
            if(anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD){
                anInterface.setIso14443AInterface(new ISO14443AInterfaceAD());
            }
            else{
                anInterface.setIso14443AInterface(new ISO14443AInterfaceZY());
            }
            return anInterface.getIso14443AInterface().ISO14443A_Connect(adReader, HandleOfBus, pUid, NoOfAnt);
        }
        return -7;
    }
    //断开卡
    public int ISO14443A_Disconnect(){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().ISO14443A_Disconnect();
        }

        return -5;
    }


    /**
     * This and the block methods below need an earlier selecting call on this instance and return
     * -5 without one. Otherwise they return the implementation's result code unchanged.
     */
    public int MFCL_Authenticate(byte  keyMode, byte keyNum, byte[] keyValue){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().MFCL_Authenticate(
                    keyMode,keyNum,keyValue);
        }

        return -5;
    }
    public int MFCL_ReadBlock(byte Addr, byte[] pData){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().MFCL_ReadBlock(
                    Addr,pData);
        }

        return -5;
    }
    public int MFCL_WriteBlock(byte BlockNo, byte[] pBuffer){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().MFCL_WriteBlock(
                    BlockNo,pBuffer);
        }

        return -5;
    }
    /**
     * initDval is passed as a long. Any narrowing or range check is up to the implementation.
     */
    public int MFCL_FormatValueBlock (byte blockAdr, long initDval){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().MFCL_FormatValueBlock(
                    blockAdr, initDval);
        }

        return -5;
    }

    public int MFCL_Restore(byte BlockAdr){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().MFCL_Restore(
                    BlockAdr);
        }

        return -5;
    }

    public int MFCL_Increment(byte BlockAdr, long Value){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().MFCL_Increment(
                    BlockAdr,Value);
        }

        return -5;
    }

    public int MFCL_Decrement(byte BlockAdr, long Value){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().MFCL_Decrement(
                    BlockAdr,Value);
        }

        return -5;
    }

    /**
     * Unlike the other connect methods, this one does not choose an implementation. It reuses
     * whichever was set by an earlier call and returns -5 if none was.
     */
    public int ULTRALIGHT_Connect(ADReaderInterface handle, byte[] pUid){

        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().ULTRALIGHT_Connect(
                    handle, pUid);
        }

        return -5;
    }

    /**
     * AD back ends are refused with -7 before anInterface is touched, so an earlier selection
     * stays in effect. Any other back end always gets a new ZY implementation.
     */
    public int NTAG21x_Connect(ADReaderInterface handle, byte[] pUid)
    {
        if(handle!=null && handle.getAnInterface()!=null && handle.getAnInterface().getAdReaderInterface()!=null){
            //判断底层接口
            if(handle.getAnInterface().getAdReaderInterface() instanceof ReaderInterfaceAD){
                return -7;
            }
            else{
                anInterface = handle.getAnInterface();
                anInterface.setIso14443AInterface(new ISO14443AInterfaceZY());
            }
            // anInterface was set in the else branch, the only way to reach this line.
            return anInterface.getIso14443AInterface().NTAG21x_Connect(handle, pUid);
        }
        return -7;
    }

    /**
     * This and the NTAG21x methods below pass handle along, but they reach the implementation
     * through anInterface. The handle therefore does not choose the back end, and with an AD
     * implementation selected they get -7 from it.
     */
    public int NTAG21x_ReadMultiplePages(ADReaderInterface handle, int fpageAdd, int lpageAdd, byte[] pBuf)
    {
        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().NTAG21x_ReadMultiplePages(
                    handle,fpageAdd,lpageAdd,pBuf);
        }

        return -5;
    }

    public int NTAG21x_WriteMultiplePages(ADReaderInterface handle,int fpageAdd, int lpageAdd, byte[] pBuf, int BloType)
    {
        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().NTAG21x_WriteMultiplePages(
                    handle,fpageAdd,lpageAdd,pBuf, BloType);
        }

        return -5;
    }

    public int NTAG21x_Authenticate(ADReaderInterface handle, int Auth_data_addr, int[] pUid)
    {
        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().NTAG21x_Authenticate(
                    handle, Auth_data_addr, pUid);
        }

        return -5;
    }

    public int NTAG21x_GetVersion(ADReaderInterface handle, byte[] pData)
    {
        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().NTAG21x_GetVersion(
                    handle, pData);
        }
        return -5;
    }

    public int NTAG21x_ReadCnt(ADReaderInterface handle, long[] pData)
    {
        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().NTAG21x_ReadCnt(
                    handle, pData);
        }
        return -5;
    }

    /**
     * Like the other NTAG21x calls, it returns -5 only when nothing has been selected at all.
     */
    public int NTAG21x_ReadSig(ADReaderInterface handle, byte[] pData)
    {
        if(anInterface!=null && anInterface.getIso14443AInterface()!=null){
            return anInterface.getIso14443AInterface().NTAG21x_ReadSig(
                    handle, pData);
        }
        return -5;
    }

}
