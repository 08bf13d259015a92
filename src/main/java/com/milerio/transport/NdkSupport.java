/*
 * Declares functions implemented in the native library NdkSupport: a CRC-16 routine, setters that
 * write into boxed values, handle-based open, close, flush, send and receive for TCP, serial and
 * UDP links, and a set of power and init switches. RingBuffer.PopData calls SetIntegerValue to
 * report how many bytes it popped; CommTransport computes its frame CRC in Java instead.
 */
package com.milerio.transport;

public class NdkSupport 
{
	static
    {
        // Runs once when the class is initialized; on Android the name resolves to
        // libNdkSupport.so, and if loading fails the class fails to initialize with
        // UnsatisfiedLinkError, so none of these methods can be called.
        System.loadLibrary("NdkSupport");
    }
	
	public static native int CalCRC16(byte[] psData, int nOff, int nLen);
	
	public static native void SetByteValue(Byte ppByte,byte ucValue);
	
	public static native void SetIntegerValue(Integer ppIntegerValue, int nValue);
	
	public static native void SetLongValue(Long ppLong, long llValue);
	
	public static native int LoadLid(String km);
	
	public static native int UnLoadLid(String km);

	public static native int TCPClientClose(long hConnect);

	public static native int TCPClientIoflush(long hConnect);

	public static native int TCPClientRecvBuffer(long hConnect,byte[] rcv_buf, int buf_size);

	public static native int TCPClientSendBuffer(long hConnect,byte[] snd_buf,int  offset, int size);

	/**
	 * The open functions take a long[] or Long out-parameter, while close, flush, receive and send
	 * each take a long connection value.
	 */
	public static native int TCPClientOpen(String DevName, int com_param,long[] phConnect);
		
	public static native int COMClose(long hConnect);

	public static native int COMIoflush(long hConnect);

	public static native int COMRecvBuffer(long hConnect,byte[] rcv_buf, int buf_size);

	public static native int COMSendBuffer(long hConnect,byte[] snd_buf, int offset,int size);

	public static native int COMOpen(String DevName, int com_param, String ex_param, Long phConnect);
	
	public static native int rfidPowerOn();
	
	public static native int rfidPowerOff();
	
	public static native int ex3v3PowerOn();
	
	public static native int ex3v3PowerOff();
	
	public static native int UDPClose(long hConnect);
	
	public static native int UDPIoflush(long hConnect);
	
	public static native int UDPRecvBuffer(long hConnect, byte[] rcv_buf, int buf_size);

	public static native int UDPSendBuffer(long hConnect, byte[] snd_buf, int offset,int size);

	public static native int UDPOpen(String DevName, int port, long[] phConnect);
	
	public static native int	AH2206Powon();
	public static native int AH2206Powoff();

	public static native int AH2208Init();
	public static native int AH2208UnInit();

	public static native int AH2209Boostup();
	public static native int AH2209Boostdown();

	public static native int AH2209Apintup();
	public static native int AH2209Apintdown();

	public static native int AH2209Multiup();
	public static native int AH2209Multidown();
	
	public static native int AH22xxInit(int k);
	public static native int AH22xxUnInit();
}
