/*
 * Extends DriverM201 for a device with 30 antennas, whose antenna selection is a bit mask in
 * configuration block 1, updated by read-modify-write. PICC_Inventory and SetAcessAntenna write
 * that mask and cache it in m_AntennaSelected, so repeated inventories with the same antennas skip
 * the configuration round trip. OpenRFTransmitter and SetOutput build frames in the inherited
 * pbSnd and pbRecv buffers under m_syncLock and send them through the inherited transceive.
 */
package com.milerio.reader;

import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;

public class DriverRD5100 extends DriverM201 {
    /**
     * Last mask written, with bit n-1 set for antenna n; it starts at 0.
     */
    private int m_AntennaSelected = 0;
    private byte[] defAntennaIDs = null;
    private char ANV2CMD_CTRL_OUTPUT = 0x301;

    /**
     * 30000 is used as the loop count when the caller passes a value of 0 or less. The default
     * antenna list 1 to 30 is built from GetAntennaInterfaceCount.
     */
    public DriverRD5100() {
        defaultInventoryTimeout = 30000;

        defAntennaIDs = new byte[GetAntennaInterfaceCount()];
        for (int i = 0; i < defAntennaIDs.length; ++i) {
            defAntennaIDs[i] = (byte) (i + 1);
        }

    }

    public String GetDeviceName() {
        return "RD5100";
    }

    public int PICC_Inventory(byte invenMode, byte[] AntennaIDs, int invenParam_LoopCount, SpecInvenParamSet ptocParamSet) {

        if (invenParam_LoopCount <= 0) {
            invenParam_LoopCount = defaultInventoryTimeout;
        }

        if (AntennaIDs == null) {
            AntennaIDs = defAntennaIDs;
        }


        if ((AntennaIDs != null) && (AntennaIDs.length > 0)) {
            int nAntennaSelected = 0;
            // IDs outside 1 to 30 are ignored; for example, {1,3,40} gives mask 0x5.
            for (int loop = 0; loop < AntennaIDs.length; loop++) {
                if ((AntennaIDs[loop] >= 1) && (AntennaIDs[loop] <= GetAntennaInterfaceCount())) {
                    nAntennaSelected |= (1 << (AntennaIDs[loop] - 1));
                }
            }

            if (m_AntennaSelected != nAntennaSelected) {
                byte[] tmpCfgBlock = new byte[8];

                int ret = ReadCfgBlock(1, tmpCfgBlock);
                if (ret != 0) {
                    return ret;
                }

                // The mask is spread over bytes 1, 2, 4 and 5 (bits 0-7, 8-15, 16-23 and 24-31).
                // The other bytes keep the values read, which is why the block is read first.
                tmpCfgBlock[1] = (byte) (nAntennaSelected & 0xff);
                tmpCfgBlock[2] = (byte) ((nAntennaSelected >> 8) & 0xff);
                tmpCfgBlock[4] = (byte) ((nAntennaSelected >> 16) & 0xff);
                tmpCfgBlock[5] = (byte) ((nAntennaSelected >> 24) & 0xff);

                ret = WriteCfgBlock(1, tmpCfgBlock);
                if (ret != 0) {
                    return ret;
                }
            }

            // The cache changes only after a successful write, so a failed write is tried again on
            // the next call.
            m_AntennaSelected = nAntennaSelected;
        }

        return super.PICC_Inventory(invenMode, AntennaIDs, invenParam_LoopCount, ptocParamSet);
    }


    public int GetAntennaInterfaceCount() {
        return 30;
    }

    public int SetAcessAntenna(int antenna) {
        if ((antenna >= 1) && (antenna <= GetAntennaInterfaceCount())) {
            // For example, antenna 10 becomes 0x200, putting 0x00 in byte 1 and 0x02 in byte 2.
            antenna = 1 << (antenna - 1);

            byte[] tmpCfgBlock = new byte[8];

            int ret = ReadCfgBlock(1, tmpCfgBlock);
            if (ret != 0) {
                return ret;
            }

            tmpCfgBlock[1] = (byte) (antenna & 0xff);
            tmpCfgBlock[2] = (byte) ((antenna >> 8) & 0xff);
            tmpCfgBlock[4] = (byte) ((antenna >> 16) & 0xff);
            tmpCfgBlock[5] = (byte) ((antenna >> 24) & 0xff);

            ret = WriteCfgBlock(1, tmpCfgBlock);
            if (ret != 0) {
                return ret;
            }

            // Caching the single-antenna mask lets a following inventory on the same antenna skip
            // the rewrite.
            m_AntennaSelected = antenna;
        } else {
            return -3;
        }
        return 0;
    }

    /**
     * The frame is 'i' followed by onOff, sent with a 500 ms timeout; the reply payload is not
     * used.
     */
    public int OpenRFTransmitter(byte onOff) {
        m_syncLock.lock();//+lock
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData('i');
        pbSnd.WriteData(onOff);

        int ret = transceive('i', pbSnd, pbRecv, 500, false);

        if (ret != 0) {
            m_syncLock.unlock();

            return ret;
        }

        m_syncLock.unlock();//-unlock
        return 0;
    }

    public int SetOutput(SpecOutputSet OutputSet) {

        // The lock is taken before the null check, so the null path must release it itself.
        m_syncLock.lock();//+lock
        pbSnd.flush();
        pbRecv.flush();

        if (OutputSet == null) {
            m_syncLock.unlock();//-unlock

            return -3;
        }

        byte AlarmSet = 0;
        byte samples = 0;
        byte OutModeSet = 0;


        SpecOutputRecord pRcrd = OutputSet.m_outputSet;
        while (pRcrd != null) {
            // Output 1 maps to bit 0x80 and output 2 to 0x01, and mode 1 sets the same bit in
            // OutModeSet. Other output numbers are ignored, but a mode 3 record on any output sets
            // samples to 1. For example, output 1 in mode 1 plus output 2 in mode 3 give AlarmSet
            // 0x81, OutModeSet 0x80 and samples 1.
            if (pRcrd.outputNum == 1) {
                AlarmSet |= 0x80;

                if (pRcrd.outputMode == 1) {
                    OutModeSet |= 0x80;
                }
            } else if (pRcrd.outputNum == 2) {
                AlarmSet |= 0x01;

                if (pRcrd.outputMode == 1) {
                    OutModeSet |= 0x01;
                }
            }

            if (pRcrd.outputMode == 3) {
                samples = (byte) (samples + 1);
            }

            pRcrd = (SpecOutputRecord) pRcrd.m_next;
        }

        if (samples > 0) {
            samples = 1;
        }

        int ret = SetSta_GPIOOut(AlarmSet, samples, OutModeSet);
        m_syncLock.unlock();//-unlock

        return ret;
    }

    /**
     * The caller must hold m_syncLock and have flushed both buffers. samples is sent before
     * AlarmSet, unlike the parameter order.
     */
    int SetSta_GPIOOut(byte AlarmSet, byte samples, byte OutModeSet) {
        pbSnd.WriteData(ANV2CMD_CTRL_OUTPUT);
        pbSnd.WriteData(samples);
        pbSnd.WriteData(AlarmSet);
        pbSnd.WriteData(OutModeSet);

        return transceive(ANV2CMD_CTRL_OUTPUT, pbSnd, pbRecv, 2000, false);
    }

    public int GetOutputCount() {
        return 2;
    }

    /**
     * Ports other than 1 and 2 leave strName unchanged and still return 0.
     */
    public int GetOutputName(byte outPort, StringBuffer strName) {
        m_syncLock.lock();//+lock

        if (outPort == 1) {

            strName.append("Buzzer On-Board");
        } else if (outPort == 2) {

            strName.append("Relay 1");
        }

        m_syncLock.unlock();//-unlock

        return 0;
    }


}
