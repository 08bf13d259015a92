/*
 * Moves bytes to and from a USB HID device with vendor 0xfffe and product 0x0091, using bulk
 * transfers on interface 0 and a leading length byte in each report. The device list, UsbManager
 * and Context are static state shared by all instances, and ListUsbDevice fills them. It must run
 * before the permission helpers or Connect. requestUsbPermission asks asynchronously, and Connect
 * only succeeds once permission has been granted. Connect claims the interface and picks
 * endpoints; after that, Send splits data into length-prefixed reports and Receive unpacks one
 * report per call.
 */
package com.milerio.transport;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Transport_Hid implements IComm{	
	private static UsbManager manager = null;
	/**
	 * Holds the matching devices from the last ListUsbDevice call; the indexes passed to the
	 * permission methods and Connect are positions in this list.
	 */
	private static Vector<UsbDevice> theUsbList = new Vector<UsbDevice>();
	private UsbDeviceConnection mDeviceConnection = null;
	private UsbEndpoint epOut = null;
	private UsbEndpoint epIn = null;
	/**
	 * Report sizes in bytes. Connect replaces these 64-byte defaults with the endpoint packet
	 * sizes.
	 */
	private int mMaxInSize = 64;
	private int mMaxOutSize = 64;
	private UsbInterface mInterface = null;
	static final String	HIDTAG = "HIDTAG";
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private static Context mContext;
	
	/**
	 * @param context Activity context 
	 * @return >=0 device count
	 */
	public static int ListUsbDevice(Context context)
	{
		// Each call rebuilds the list, so an index taken from an earlier call may now name a
		// different device.
		theUsbList.clear();
		mContext = context;
		manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		if (null == manager) {
			return 0;
		}

		HashMap<String, UsbDevice> list = manager.getDeviceList();
		Iterator<UsbDevice> deviceIter = list.values().iterator();
		ArrayList<String> theDeviceList = new ArrayList<String>();

		while (deviceIter.hasNext()) {
			UsbDevice device = deviceIter.next();

			theDeviceList.add(String.valueOf(device.getVendorId()));
			theDeviceList.add(String.valueOf(device.getProductId()));

			if (device.getVendorId() == 0xfffe
					&&(device.getProductId() == 0x0091)) {
				theUsbList.add(device);
			}
		}

	
		return theUsbList.size();		
	}
	
	public static String GetUsbDescription(int Idx)
	{
		if(Idx < 0) return "";
		
		if(Idx >= theUsbList.size())return "";
		
		return theUsbList.get(Idx).toString();
	}
	
	
	public static boolean requestUsbPermission(String usbIndex)
	{
		if(theUsbList.size()<=0)return false;
		
		UsbDevice theDevice;
		
		// An empty index string selects the first device; any other string is parsed as a list
		// position.
		if(usbIndex.equals("")){
			theDevice = theUsbList.get(0);	
		}else{			
			int usbIdx = Integer.parseInt(usbIndex);
			
			if(usbIdx >= theUsbList.size())return false;
			theDevice = theUsbList.get(usbIdx);			
		}
		if(null == theDevice) return false;		
	
		// The answer arrives later as a broadcast with this action, so true only means the request
		// was sent, not that permission was granted.
		PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
		manager.requestPermission(theDevice, mPermissionIntent);
		
		return true;
	}
	
	private void getEndpoint(UsbDeviceConnection connection, UsbInterface intf) {
		// Endpoint 1 is taken as OUT and endpoint 0 as IN, and their max packet sizes become the
		// report sizes.
		if (intf.getEndpoint(1) != null) {			
			epOut = intf.getEndpoint(1);
			mMaxOutSize = epOut.getMaxPacketSize();
		}
		if (intf.getEndpoint(0) != null) {			
			epIn = intf.getEndpoint(0);
			mMaxInSize = epIn.getMaxPacketSize();
		}
	}
	
	/**
	 * Connect overwrites sizes set before it through getEndpoint, so call this after Connect for
	 * the values to stick.
	 */
	public void setReportSize(int inSize,int OutSize){
		mMaxOutSize = OutSize;
		mMaxInSize = inSize;
	}
	
	/**
	 * 
	 * @param usbIndex device index
	 * @return 		
	 * true  permission granted
	 * false no permission or invalid device index
	 */
	public static boolean hasUsbPermission(String usbIndex)
	{
		if(theUsbList.size()<=0)return false;
		
		UsbDevice theDevice;
		
		if(usbIndex.equals("")){
			theDevice = theUsbList.get(0);	
		}else{			
			int usbIdx = Integer.parseInt(usbIndex);
			
			if(usbIdx >= theUsbList.size())return false;
			theDevice = theUsbList.get(usbIdx);			
		}
		if(null == theDevice) return false;		
			
		return manager.hasPermission(theDevice);
	}
	
	/**
	 * 
	 * @param usbIndex device index
	 * @return int     
	 * 0 success
	 * -2  open device failed
	 * -3  invalid device index
	 */
	public int Connect(String usbIndex) {		
		if(theUsbList.size()<=0)return -3;
		
		UsbDevice theDevice = null;
		if(usbIndex.equals("")){
			theDevice = theUsbList.get(0);	
		}else{			
			int usbIdx = Integer.parseInt(usbIndex);
			
			if(usbIdx >= theUsbList.size())return -3;
			theDevice = theUsbList.get(usbIdx);			
		}
		if(null == theDevice) return -3;		
	
		if (theDevice.getInterfaceCount() <= 0) {			
			return -2;
		}
		
		// Only interface 0 is used. It is claimed with force=true, which detaches any kernel
		// driver bound to it.
		final UsbInterface intf = theDevice.getInterface(0);
		
		if (manager.hasPermission(theDevice)) 
		{
			UsbDeviceConnection connection = manager.openDevice(theDevice);
			if(null == connection)
			{				
				return -2;
			}
			
			if (connection.claimInterface(intf, true)) 
			{
				mDeviceConnection = connection;
				mInterface = intf;
			} else 
			{						
				connection.close();
				mDeviceConnection = null;
				mInterface = null;
				return -2;
			}
		} else 
		{												
			mDeviceConnection = null;
			return -2;
		}
		getEndpoint(mDeviceConnection, intf);
		return 0;
	}
	

	@Override
	public int DisConnect() {						
		if(mDeviceConnection != null)
		{
			mDeviceConnection.releaseInterface(mInterface);
			mDeviceConnection.close();				
			mDeviceConnection = null;
		}
		return 0;
	}	

	private int SendRaw(byte b[], int length, int timeout) {
		int index = 0;
		int ret = 0;
		int cnt = 3;
		int send_len;
		while (length > 0) {
			// A positive result moves forward through the buffer. Each zero or negative result
			// uses one of three retries with a 5 ms pause, and the count is never restored. A
			// third failure returns -1 even if part of the data was already sent.
			send_len = mDeviceConnection.bulkTransfer(epOut, b, index, length, timeout);			
			if (send_len > 0) {
				length -= send_len;
				index += send_len;
			} else {
				cnt --;
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
				if(cnt <= 0){
					ret = -1;
					break;
				}				
			}
		}
		if (ret < 0) {
			return ret;
		} else {
			return index;
		}
	}
	
    void logOut(String tag, byte b[]){
    	return;
    }
    
	private byte[] ReadRaw(int timeout) {
		byte[] recvdMsg = new byte[mMaxInSize];
		int len = 0;
		// One bulk read of up to mMaxInSize bytes. A timeout or error gives null, and the copy
		// trims the array to the bytes actually read.
		len = mDeviceConnection.bulkTransfer(epIn, recvdMsg, mMaxInSize, timeout);

		if (len <= 0) {
			return null;
		}
		logOut("recv", recvdMsg);
		return Arrays.copyOf(recvdMsg, len);
	}
 
	@Override
	public int Send(byte[] buf, int offset, int count) {
		// Returns -3 when the requested range runs past the end of buf.
		if((offset + count) > buf.length) return -3;
		if(mDeviceConnection == null)
			return -2;
		int ln = 0;
		int nowsend = 0;
		while (count > 0) {
			// Each report carries at most mMaxOutSize-1 payload bytes after the length byte. With
			// 64-byte reports, count=100 goes out as a 63-byte chunk and then a 37-byte chunk.
			if (count > mMaxOutSize - 1) ln =  mMaxOutSize - 1;
			else ln =  count;			

			// 首字节为本包数据长度
			byte[] bufSend = new byte[mMaxOutSize];
			bufSend[0] = (byte)ln;
			System.arraycopy(buf, offset + nowsend, bufSend, 1, ln);
			// Only ln+1 bytes of the zero-filled report array are handed to SendRaw, and a failed
			// chunk aborts the rest with -2.
			if (SendRaw(bufSend, ln + 1, 500) <= 0) {
				return -2;
			}
			nowsend += ln;
			count -= ln;
			logOut("SendToBoard", buf);
		}
		return 0;

	}

	@Override
	public int Receive(byte[] recvBuf, int len) {
		if(recvBuf.length < len)return -2;
		if(mDeviceConnection == null)
			return -2;
		int recvLen = 0;
		int recvLenTemp = 0;
		// Reads a single report with a 4 s timeout; if nothing arrives, the method returns 0.
		byte[] bufRecv = ReadRaw(4000);
		int nowRecv = 0;
		// Walks the report as length-prefixed segments while at least two bytes remain. For
		// [3,a,b,c,0,...] the first pass copies a,b,c, and each later zero byte copies nothing and
		// advances one position. A segment that runs past the report ends parsing, and each
		// segment is capped at len.
		while (bufRecv != null&&(bufRecv.length - nowRecv) >= 2) {		
			recvLenTemp = bufRecv[nowRecv];
			nowRecv ++;
			if (recvLenTemp +nowRecv > bufRecv.length ) break;	
			if(recvLenTemp > len) recvLenTemp = len;
			System.arraycopy(bufRecv, nowRecv, recvBuf, recvLen, recvLenTemp);// 剩下的数据拷贝
			recvLen += recvLenTemp;
			nowRecv +=recvLenTemp;
		}
		return recvLen;
	}

	@Override
	public void ResetInputStream() {
	    for(;;){
	    	// Reads reports with a 2 ms timeout and throws them away until a read returns nothing.
	    	byte[] rBuf = ReadRaw(2);
	    	if(rBuf != null){
	    		continue;
	    	}	    		
	    	break;
	    }			
		
	}
}
