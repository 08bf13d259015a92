/*
 * Adapts a com.milerio.anapi.ADReaderInterface to the local ADReaderInterface type, so callers of
 * the local type reach that implementation. The constructor creates one delegate. Every instance
 * call, RDR_Open and RDR_Close included, goes to whatever adReader holds at that moment, and
 * because the field is public, replacing it moves later calls to another object. Two methods call
 * static members of the delegate class instead, so they do not depend on adReader.
 */
package com.milerio.api;

/**
 * Forwards each call to a com.milerio.anapi.ADReaderInterface and returns its result unchanged,
 * except where a method below does more.
 */
public class ReaderInterfaceAD extends ADReaderInterface {
public com.milerio.anapi.ADReaderInterface adReader;
    /**
     * Each wrapper builds its own delegate, so two wrappers never hand calls to the same delegate
     * object unless adReader is reassigned.
     */
    public ReaderInterfaceAD(){
        adReader = new com.milerio.anapi.ADReaderInterface();
    }
    @Override
    public int RDR_Open(String i_strPara)
    {
        return adReader.RDR_Open(i_strPara);
    }
    @Override
    public int RDR_Close()
    {
        return adReader.RDR_Close();
    }

    @Override
    public int RDR_GetReaderInfor(StringBuffer io_sProductName)
    {
        return adReader.RDR_GetReaderInfor(io_sProductName);
    }

    @Override
    public int RDR_GetAntennaInterfaceCount()
    {
        return adReader.RDR_GetAntennaInterfaceCount();
    }

    @Override
    public int RDR_SetAcessAntenna(byte i_cAntennaMask)
    {
        return adReader.RDR_SetAcessAntenna(i_cAntennaMask);
    }

    @Override
    public int RDR_OpenRFTransmitter()
    {
        return adReader.RDR_OpenRFTransmitter();
    }

    @Override
    public int RDR_CloseRFTransmitter()
    {
        return adReader.RDR_CloseRFTransmitter();
    }

    @Override
    public int RDR_SetRFPower(byte i_cPower)
    {
        return adReader.RDR_SetRFPower(i_cPower);
    }

    @Override
    public int RDR_GetRFPower(Byte o_pcPower)
    {
        return adReader.RDR_GetRFPower(o_pcPower);
    }

    @Override
    public int RDR_LoadFactoryDefault() {
        return adReader.RDR_LoadFactoryDefault();
    }

    @Override
    public int RDR_ResetCommuImmeTimeout()
    {
        return adReader.RDR_ResetCommuImmeTimeout();
    }

    @Override
    public int RDR_SetCommuImmeTimeout()
    {
        return adReader.RDR_SetCommuImmeTimeout();
    }

    @Override
    public Object RDR_CreateInvenParamSpecList()
    {
        // Static call, so the list is made without touching adReader.
        return com.milerio.anapi.ADReaderInterface.RDR_CreateInvenParamSpecList();
    }

    @Override
    public int RDR_TagInventory(byte i_cQValue, byte[] i_sessionTarget, int i_nLocationCode, Object io_pInvenParamSpecLst)
    {
        return adReader.RDR_TagInventory(i_cQValue, i_sessionTarget,i_nLocationCode, io_pInvenParamSpecLst);
    }


    @Override
    public Object RDR_GetTagDataReport(byte i_cOption)
    {
        return adReader.RDR_GetTagDataReport(i_cOption);
    }

    @Override
    public int RDR_GetTagReportCount()
    {
        return adReader.RDR_GetTagReportCount();
    }

    @Override
    public int RDR_SaveConfigBlock(int p_cb) {
        return adReader.RDR_SaveConfigBlock(p_cb);
    }
    @Override
    public int RDR_ReadCfgBlock(int i_btBlockNo, byte[] rBfBlock) {
        return  adReader.RDR_ReadCfgBlock(i_btBlockNo,rBfBlock);
    }
    @Override
    public int RDR_WriteConfigBlock(int i_btBlockNo, byte[] i_pbtBlockData,int i_nOffset,int i_nLen)
    {
        // Retry the write up to three times, pausing briefly between attempts
        int iRet=0;
        // Stops at the first 0 result. Each failed attempt, the third included, is followed by a
        // 20 ms pause. Three failures therefore take about 60 ms and return the third error code,
        // while fail, fail, success returns 0 after about 40 ms.
        for(int i=0;i<3;i++)
        {
            iRet=adReader.RDR_WriteConfigBlock(i_btBlockNo,i_pbtBlockData,i_nOffset,i_nLen);
            if(iRet==0)
                break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so the caller can still see it,
                // and stops retrying. iRet then holds the last non-zero result.
                Thread.currentThread().interrupt();
                break;
            }
        }

        return iRet;
    }

    @Override
    public int RDR_GetReaderLastReturnError() {
        return adReader.RDR_GetReaderLastReturnError();
    }


    @Override
    public boolean RDR_IsAirProtocolSupport(long i_nAirProtocol) {
        return adReader.RDR_IsAirProtocolSupport(i_nAirProtocol);
    }

    @Override
    public int RDR_BuffMode_FetchRecords(byte I_btFetchBuffCond) {
        return adReader.RDR_BuffMode_FetchRecords(I_btFetchBuffCond);
    }

    @Override
    public int RDR_ParseTagDataReportRaw(Object i_pTagDataReport, byte[] o_arrbtEPC, int[] i_pnEPCLen){
        // Static parse of a report object passed in, so adReader is not used.
        return  com.milerio.anapi.ADReaderInterface.RDR_ParseTagDataReportRaw( i_pTagDataReport,  o_arrbtEPC,  i_pnEPCLen );
    }

    @Override
    public int RDR_SetSysTime(int p_nYear, int p_nMonth, int p_nDay, int p_nHour, int p_nMinute, int p_nSecond) {
        return adReader.RDR_SetSysTime(p_nYear, p_nMonth,p_nDay,p_nHour,p_nMinute,p_nSecond);
    }

    @Override
    public int RDR_GetSysTime(StringBuffer pbsTime) {
        return adReader.RDR_GetSysTime(pbsTime);
    }

    @Override
    public int RDR_ResetPassingCounter(int p_nDirect) {
        return adReader.RDR_ResetPassingCounter(p_nDirect);
    }
    @Override
    public  int RDR_GetPassingCounter(long []p_pnPosCount,long []p_pnNegCount)
    {
        return  adReader.RDR_GetPassingCounter(p_pnPosCount,p_pnNegCount);
    }

    @Override
    public int RDR_ReverseInOutDirection() {
        return adReader.RDR_ReverseInOutDirection();
    }

    @Override
    public  Object RDR_CreateSetOutputOperations() {
        // The returned list is filled by RDR_AddOneOutputOperation and then handed to
        // RDR_SetOutput, all on the same delegate.
        return adReader.RDR_CreateSetOutputOperations();
    }

    @Override
    public  int RDR_AddOneOutputOperation( Object i_hSetOutputOperList, byte i_btGpio, byte i_btFirstAction, int i_nKeepTime, int i_nCycle, int i_nAgainInt) {
        return adReader.RDR_AddOneOutputOperation(i_hSetOutputOperList,i_btGpio,i_btFirstAction,i_nKeepTime,i_nCycle,i_nAgainInt);
    }

    @Override
    public int RDR_SetOutput(Object i_hSetOutputOperList) {
        return adReader.RDR_SetOutput(i_hSetOutputOperList);
    }

    @Override
    public int RDR_DetectNoise(int[] i_pnScanMeterLoc, int[] i_pnScanLen) {
        return adReader.RDR_DetectNoise(i_pnScanMeterLoc,i_pnScanLen);
    }


    @Override
    public int RDR_RestBolckInit(boolean p_bWiteToSet) {
        // Returns 0 without calling adReader, whatever p_bWiteToSet is.
        return 0;
    }
}
