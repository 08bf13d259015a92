/*
 * Implements the IComm byte transport over a Bluetooth RFCOMM socket. Connect must run first. It
 * closes any earlier socket, opens a new one to the given MAC address and caches its streams.
 * Send, Receive and ResetInputStream then use those streams, and DisConnect closes the socket and
 * drops the output stream.
 */
package com.milerio.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Transport_Bluetooth implements IComm{
	private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	private OutputStream os = null;
	private InputStream is = null;
	private BluetoothDevice _device = null;
	private BluetoothSocket _socket = null;	
	private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();

	/** 
	 * btMac: MAC address "AA:BB:CC:DD:EE:FF"
	 * return 0     
	 * -2  		com error	 
	 */
	public int Connect(String btMac) {
		if (_bluetooth == null) {
			return -2;
		}

		if (!_bluetooth.enable()) {
			return -2;
		}

		// 连接之前先关闭旧连接
		DisConnect();

		// getRemoteDevice throws on a malformed address and that exception is not caught here, so
		// btMac must be in the colon form shown above.
		_device = _bluetooth.getRemoteDevice(btMac);

		try {
			_socket = _device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
			if (_socket == null) {
				return 2;
			}

			try {
				// connect() blocks until the link is up or fails; on failure the half-open socket
				// is closed before returning -2.
				_socket.connect();
			} catch (IOException e) {
				_socket.close();
				return -2;
			}
		} catch (IOException e) {
			return -2;
		}
		try {
			os = _socket.getOutputStream();
			is = _socket.getInputStream();
		} catch (Exception e) {
			// Either stream may already be set when the other getter throws, so each is closed on
			// its own before DisConnect releases the socket.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			DisConnect();
			return -2;
		}
		return 0;
	}



	/**
	 * return 0     
	 * -2  		com error	 
	 */
	@Override
	public int Send(byte[] buf, int offset, int count) {
		try {
			os.write(buf, offset, count);
			return 0;
		} catch (Exception e) {
			return -2;
		}
	}

	/**
	 * return read packet count      
	 * -2  		com error	 
	 */
	@Override
	public int Receive(byte[] recvBuf, int len) {
		byte[] buf = new byte[len];
		int rcv_len = -2;

		try {
			// Returns 0 without blocking when nothing is buffered. Otherwise one read fills at
			// most len bytes into a scratch array, which is copied into recvBuf from index 0.
			if (is.available() == 0) {
				return 0;
			}
			rcv_len = is.read(buf);
			if (rcv_len <= 0) {
				// A read result of 0 or -1 is returned unchanged, and no bytes are copied.
				return rcv_len;
			}
		} catch (IOException e) {
			return rcv_len;
		}

		System.arraycopy(buf, 0, recvBuf, 0, rcv_len);

		return rcv_len;
	}

	/**
	 * 	 
	 * return 0     
	 * -2  		com error	 
	 */
	@Override
	public int DisConnect() {
		if (_socket == null) {
			return 0;
		}

		// A failing close returns -2 and leaves the socket and stream fields set.
		try {
			_socket.close();	
		} catch (Exception e) {
			return -2;
		}
		try {
			os.close();
		} catch (Exception e1) {			
		}
		os = null;

		_socket = null;		
		return 0;
	}

	@Override
	public void ResetInputStream() {
		if(is!=null){
			try {
				// reset() failures are ignored. The loop then discards buffered input by calling
				// Receive until it reports no data or an error.
				is.reset();
			} catch (IOException e1) {
			}
		    for(;;){
		    	byte[] rBuf = new byte[255];
		    	int rLen = Receive(rBuf,255);
		    	if(rLen > 0)continue;
		    	break;
		    }		
			
		}
		
	}
}
