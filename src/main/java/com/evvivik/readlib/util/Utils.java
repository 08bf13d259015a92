/*
 * Holds stateless static helpers for byte data: hex and padded decimal formatting, hex parsing, an
 * XOR checksum, two bitwise CRC-16 routines, dotted four-byte string conversion, UID byte
 * reversal, and parsers for block and alarm records. Several helpers build on each other.
 * parseAlarmUid chains bytesToInts into intsToString and timeintsToTenString, and GetReverseUID
 * goes through hexStrToBytes and bytesToHexString.
 */
package com.evvivik.readlib.util;

import java.lang.reflect.Field;

public class Utils {
    /**
     * XORs len bytes starting at offset. len 0 gives 0, and {0x01, 0x03} gives 0x02. A range past
     * the array end throws ArrayIndexOutOfBoundsException.
     */
    public static byte bcc(byte[] pByte,int offset,int len)
    {
        byte ret = 0;
        for(int i = 0; i < len; i++) {
            ret = (byte) (ret^pByte[offset+i]);
        }

        return ret;
    }

    public static byte[] hexStrToBytes(String hexStr)
    {
        // Null, empty or odd-length input gives an empty array, and non-hex pairs make parseInt
        // throw. Example: "0AFF" parses to 10 and 255, and the byte cast wraps 255 to -1.
        if(null == hexStr || hexStr.isEmpty() || 0 != (hexStr.length()%2))
            return new byte[0];
        byte[] outBytes = new byte[hexStr.length() / 2];
        for(int n=0; n < hexStr.length()/2; n++) {
            String subStr = hexStr.substring(n*2, n*2+2);
            outBytes[n] = (byte) Integer.parseInt(subStr, 16);
        }
        return outBytes;
    }

    public static String bytesToHexString(byte[] pByte, int offset,int len)
    {
        // A len of zero or below gives "".
        if(len > 0) {
            StringBuilder sb = new StringBuilder(len * 2);
            for (int i = 0; i < len; i++) {
                // Shifting a negative byte sign-extends, so the mask keeps only the high nibble.
                // 0xBC is -68, -68 >> 4 is -5, and -5 & 0x0F is 0xB.
                sb.append(hexCode[(pByte[offset + i] >> 4) & 0x0F]);
                sb.append(hexCode[pByte[offset + i] & 0x0F]);
            }
            return sb.toString();
        }
        return "";
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder(bytes.length);
        for (int i=0; i<bytes.length; i++) {
            // Each byte gives two digits, so {0x0A, 0xBC} becomes "0ABC".
            hexString.append(String.format("%02X", 0xFF & bytes[i]));
        }
        return hexString.toString();
    }

    /**
     * Runs a bitwise, most-significant-bit-first CRC-16 with polynomial 0x1021, starting from
     * 0xFFFF and with no final inversion.
     */
    public static short calcEPCCRC( byte[] pData, int offset, int len)
    {
        short ret = (short) 0xffff;
        short polycrc = 0x1021;
        for (int i = 0; i < len; i++)
        {
            int curPos = offset+i;
            for (int j = 0; j < 8; j++)
            {
                // Bits are read from bit 7 down to bit 0 of each byte. When a bit differs from the
                // CRC's top bit, the register is XORed with the polynomial after the shift.
                // Narrowing to short drops the bit shifted out.
                boolean bit = (((pData[curPos] >> (7-j))&1) == 1);
                boolean c15 = (((ret >> 15)&1) == 1);
                ret <<= 1;
                if(c15 ^ bit)
                {
                    ret = (short) (ret^polycrc);
                }
            }
        }
        return (short) (ret & 0xffff);
    }

    /**
     * Writes len + 1 into pData[1] first, changing the caller's array. That byte is then covered
     * by the CRC, which runs over pData[1] to pData[len-1] and skips byte 0. It uses the reflected
     * polynomial 0x8408 from 0xFFFF. The result is a copy of len bytes plus the CRC, low byte
     * first. Example: len 5 sets pData[1] to 6 and returns 7 bytes.
     */
    public static byte[] cal_crc16(byte[] pData,int len){
        int mbyte;
        pData[1] = (byte) (len+1);
        int crc = 0xFFFF;
        for (int i = 1; i < len; i++)
        {
            mbyte = pData[i] & 255;
            crc ^= mbyte;
            for (int j = 0; j < 8; j++)
            {
                if ((crc & 1) > 0)
                {
                    crc = (crc >> 1) ^ 0x8408;
                    crc = crc & 0xFFFF;
                }
                else
                {
                    crc = (crc >> 1) ;
                }
            }
        }

        byte[] outdata = new byte[len+2];
        for(int i = 0; i < len; i++)
            outdata[i] = pData[i];
        outdata[outdata.length-2] = (byte) (crc & 255);
        outdata[outdata.length-1] = (byte) ((crc & 0xFF00) >> 8);
        return outdata;
    }

    /**
     * This lookup table is ready before any static method runs, because static fields are
     * initialized at class load.
     */
    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    /**
     * Values 0 to 255 each become two hex digits, uppercased at the end. For example, {10, 171}
     * gives "0AAB".
     */
    public static String intsToString(int[] p,int n)
    {
        String strret="";
        for(int i=0; i<n; i++) {
            if (p[i] < 16) {
                strret = strret + "0" + Integer.toHexString(p[i]);
            } else
                strret = strret + Integer.toHexString(p[i]);
        }
        return strret.toUpperCase();
    }

    /**
     * Pads each value to at least two decimal digits: {5, 23} gives "0523", and values of 100 or
     * more give three digits.
     */
    public static String intsToTenString(int[] p,int n)
    {
        String strret="";
        for(int i=0; i<n; i++) {

                if (p[i] < 10) {
                    strret = strret + "0" + p[i];
                } else
                    strret = strret + p[i];
        }
        return strret;
    }

    /**
     * Null gives a single space. Bytes are signed here, so values above 127 print as negative
     * numbers.
     */
    public static String bytesToTenString(byte[]  p)
    {
        String strret="";

        if(p==null)
        {
            return  " ";
        }

        for(int i=0; i<p.length; i++) {

            if (p[i] < 10) {
                strret = strret + "0" + p[i];
            } else
                strret = strret + p[i];
        }
        return strret;
    }


    /**
     * Reads only the first six values, formatted as "a/b/c   d:e:f" with each value padded to two
     * digits. For example, {1,2,3,4,5,6} gives "01/02/03   04:05:06". Values past index 5 are
     * ignored.
     */
    public static String timeintsToTenString(int[] p, int n)
    {
        String strret="";
        for(int i=0; i<n; i++) {
            if(i<2) {
                if (p[i] < 10) {
                    strret = strret + "0" + p[i] + "/";
                } else
                    strret = strret + p[i] + "/";
            }
            if(i==2)
            {
                if (p[i] < 10) {
                    strret = strret + "0" + p[i] + "   ";
                } else
                    strret = strret + p[i] + "   ";
            }
            if(i>2 &&  i<5)
            {
                if (p[i] < 10) {
                    strret = strret + "0" + p[i] + ":";
                } else
                    strret = strret + p[i] + ":";
            }
            if(i==5 )
            {
                if (p[i] < 10) {
                    strret = strret + "0" + p[i];
                } else
                    strret = strret + p[i];
            }
        }
        return strret;
    }


    public static int[] bytesToInts(byte[] b)
    {
        int[] p = new int[b.length];
        for(int i=0;i<b.length;i++) {
            // The mask turns signed bytes into 0 to 255, so (byte)-1 becomes 255.
            p[i] = b[i]&0xff;
        }
        return p;
    }


    /**
     * Gives two lowercase hex digits, unlike the uppercase bytesToHexString(byte[]).
     */
    public static String byteToString(byte b)
    {
        int a = b&0xff;
        return a < 16? "0"+Integer.toHexString(a):""+Integer.toHexString(a);
    }

    public static String bytesToHexString(byte[] b)
    {
        String strret="";
        for(byte val : b) {
            int a = val & 0xFF;
            if (a < 16) {
                strret = strret + "0" + Integer.toHexString(a).toUpperCase();
            } else
                strret = strret + Integer.toHexString(a).toUpperCase();
        }
        return strret;
    }

    public static String intToString(int b)
    {
        return b < 16? "0"+Integer.toHexString(b):""+Integer.toHexString(b);
    }

    /**
     * A null entry in the array throws a NullPointerException. A null find never matches.
     */
    public static Boolean StringsHaveString(String[] array, String find)
    {
        for(String str : array) {
            if(str.equals(find))
                return true;
        }
        return false;
    }

    /**
     * Reads p as 5-byte records. The first byte of each record is skipped and replaced by two
     * spaces, and the next four bytes print as hex. With 10 bytes, bytes 1 to 4 and 6 to 9 are
     * printed. A length whose last record is a lone first byte, such as 6, reads past the array
     * and throws.
     */
    public static String parseBlackData(byte[]  p)
    {
        int i;
        String strret="";
        for(i=0; i<p.length; i++) {

            if(i%5==0)
            {
                i=i+1;
                strret = strret+"  ";
            }
            strret = strret + byteToString(p[i]);
        }
        return strret;
    }

    /**
     * Uses the same layout as the other overload, but each skipped first byte is a lock flag. A
     * flag of 1 appends a note naming the current block number, which starts at index and goes up
     * once per record. With index 3 and flags 0 then 1, the note names block 4.
     */
    public static String parseBlackData(int index,byte[]  p,StringBuffer blockbank)
    {
        int i;
        String strret="";
        for(i=0; i<p.length; i++) {

            if(i%5==0)
            {
                if(p[i]==1)
                {
                    blockbank.append("块"+index+"已锁 ");
                }
                index=index+1;
                i=i+1;
                strret = strret+"  ";
            }
            strret = strret + byteToString(p[i]);
        }
        return strret;
    }


    /**
     * Reads bytes 0 to 7 of the buffer as the UID in hex, skips byte 8, and formats bytes 9 to 14
     * as a time. Both builders are cleared first, and the buffer must hold at least 15 bytes.
     */
    public static void parseAlarmUid(CacheNode cacheNode,StringBuffer uidbank,StringBuffer timebank){
        byte[]  uidbyte=new byte[8];
        System.arraycopy(cacheNode.getBuffer(),0,uidbyte,0,8);
        uidbank.setLength(0);
        uidbank.append((Utils.intsToString(Utils.bytesToInts(uidbyte),8)).toUpperCase());

        byte[] timebyte=new byte[6];
        System.arraycopy(cacheNode.getBuffer(),9,timebyte,0,6);


        timebank.setLength(0);
        timebank.append((Utils.timeintsToTenString(Utils.bytesToInts(timebyte),6)).toUpperCase());


    }



    public static String fourBytesToString(byte[]  p, int offset)
    {
        if(p.length < (4+offset))
            return "0.0.0.0";
        return ""+(p[0+offset]&0xff)+"."+(p[1+offset]&0xff)+"."+(p[2+offset]&0xff)+"."+(p[3+offset]&0xff);
    }

    public static byte[] stringToFourBytes(String ipstr)
    {
        // Anything other than exactly four parts gives four zeros. Each part is parsed as decimal
        // and narrowed, so "255" becomes (byte)-1. A non-numeric part throws
        // NumberFormatException.
        String[] ips = ipstr.split("\\.");
        if(ips.length != 4)
            return new byte[]{0,0,0,0};
        byte[] ipb = new byte[4];
        for(int i = 0; i < ips.length; i++)
        {
            ipb[i] = (byte) Integer.parseInt(ips[i]);
        }
        return ipb;
    }

    /**
     *  不同对象的数值互换
     */
    public static void ByteToByte(Byte a, Byte b) {
        Field field = null;
        try {
            field = Byte.class.getDeclaredField("value");
            field.setAccessible(true);//设置可访问
            Byte temp = new Byte(a);
            try {
                field.set(a, b);//修改a的值
                field.set(b, temp);//修改b的值
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            field.setAccessible(false);//设置不可访问
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    public static void LongToLong(Long a, Long b) {
        Field field = null;
        try {
            field = Long.class.getDeclaredField("value");
            field.setAccessible(true);//设置可访问
            Long temp = new Long(a);
            try {
                field.set(a, b);//修改a的值
                field.set(b, temp);//修改b的值
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            field.setAccessible(false);//设置不可访问
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static void IntegerToInteger(Integer a, Integer b) {
        Field field = null;
        try {
            field = Integer.class.getDeclaredField("value");
            field.setAccessible(true);//设置可访问
            Integer temp = new Integer(a);
            try {
                field.set(a, b);//修改a的值
                field.set(b, temp);//修改b的值
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            field.setAccessible(false);//设置不可访问
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    /**
     * For each bit m below bytes.length that is set in longs, writes m + 1 into the next free slot
     * and leaves the remaining slots untouched. For example, longs 5 (binary 101) with a 4-byte
     * array gives {1, 3, 0, 0}.
     */
    public static void LongTobytes(Long longs, byte[] bytes) {
        if(bytes != null) {
            for(int m=0,i=0;m<bytes.length ;m++)
            {
                if((longs&(1L<<m))!=0)
                {
                    bytes[i]=(byte)(m+1);
                    i++;
                }
            }

        }
    }

    /**
     * Reverses the byte order of a UID of 16 or more hex characters, so "0102030405060708" becomes
     * "0807060504030201". Shorter strings come back unchanged. An odd length makes hexStrToBytes
     * return an empty array, so the result is "". Exceptions, such as from a null uid or non-hex
     * text, are swallowed and the input is returned.
     */
    public static String GetReverseUID(String uid)
    {
        try {
            if (uid.length() >= 16) {
                byte[] bytes = hexStrToBytes(uid);
                byte[] ints = new byte[bytes.length];
                for (int i = 0; i <= ints.length - 1; i++) {
                    ints[i] = bytes[ints.length - 1 - i];
                }

                uid = bytesToHexString(ints);
            }
        }
        catch (Exception e)
        {

        }
        return uid;
    }
}
