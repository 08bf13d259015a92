/*
 * Drives an AH2209 through the M201 driver with native NdkSupport calls. OpenCom runs Boostup,
 * Apintup and Multiup in that order, stops at the first negative result and returns it, then
 * connects the serial transport and pauses 500 ms on success. Close runs the matching down steps
 * and returns the result of the transport disconnect.
 */
package com.milerio.reader;

import android.util.Log;

import com.milerio.transport.NdkSupport;

public class DriverAH2209 extends DriverM201 {
    private final static String TAG = "DriverAH2209";

    @Override
    public int OpenCom(String strCOM, int dwBaudrate, String option, byte frameAddr) {//AH2209

        int iRet = NdkSupport.AH2209Boostup();
        // Zero and positive results both count as success; only a negative value stops the
        // sequence.
        if (iRet < 0) {
            Log.i(TAG, "AH2209Boostup Failed");
            return iRet;
        } else {
            iRet = NdkSupport.AH2209Apintup();
            if (iRet < 0) {
                Log.i(TAG, "AH2209Apintup Failed");
                return iRet;
            } else {
                iRet = NdkSupport.AH2209Multiup();
                if (iRet < 0) {
                    Log.i(TAG, "AH2209Multiup Failed");
                    return iRet;
                }
            }
        }
        iRet = m_transport.connectCom(strCOM, dwBaudrate, option, frameAddr);
        if (0 == iRet) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        return iRet;
    }

    @Override
    public int Close() {
        // each step is attempted even if an earlier one failed
        if (NdkSupport.AH2209Boostdown() < 0) {
            Log.i(TAG, "AH2209Boostdown Failed");
        }
        if (NdkSupport.AH2209Apintdown() < 0) {
            Log.i(TAG, "AH2209Apintdown Failed");
        }
        if (NdkSupport.AH2209Multidown() < 0) {
            Log.i(TAG, "AH2209Multidown Failed");
        }
        // Only this result reaches the caller; failed down steps leave a log line and nothing
        // else.
        return m_transport.disConnect();
    }
}
