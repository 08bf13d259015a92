/*
 * Drives an AH2202 through the M201 driver: before the serial transport opens, it calls power3v3on
 * and rfidPoweron through serial port 13. Close switches both off again, but only after the
 * transport disconnects successfully.
 */
package com.milerio.reader;

import cn.pda.serialport.SerialPort;

import java.io.IOException;

public class DriverAH2202 extends DriverM201 {

    public int OpenCom(String strCOM, int dwBaudrate, String str_opt, byte bFrameAddr)
    {
        try {
            // Power-up exceptions are only printed, and connectCom runs regardless.
            SerialPort mSerialPort = new SerialPort(13, 38400, 0);
            //3v3开关
            mSerialPort.power3v3on();
            //rfid power on
            mSerialPort.rfidPoweron();
            mSerialPort.close(13);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int nRet = m_transport.connectCom(strCOM, dwBaudrate, str_opt, bFrameAddr);
        if (0 == nRet) {
            try {
                // The 500 ms wait follows only a successful connect; on failure the code returns
                // at once.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        return nRet;
    }

    public int Close()
    {
        int nRet = m_transport.disConnect();
        if (0 == nRet) {
            SerialPort.rfidPoweroff();
            SerialPort.power3v3off();
        }
        return nRet;
    }

    @Override
    public String GetDeviceName()
    {
        return "AH2202";
    }
}
