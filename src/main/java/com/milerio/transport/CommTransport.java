/*
 * Frames byte payloads for a reader device over one interchangeable link, held in m_if and chosen
 * by whichever connect method ran last. On send, ll_send wraps the payload as start byte 0x05, a
 * length byte, an address byte, the payload and a CRC-16, then hands the frame to m_if. On
 * receive, ll_recv pulls raw bytes into the ring buffer m_recvedBuffer and ParseFrame finds and
 * checks one frame. The payload then lands in m_lastdata, and recv hands it out in chunks the
 * caller's buffer can hold. A connect method must succeed before send, recv or ioctrol, since m_if
 * and the buffers they use are set up there.
 */
package com.milerio.transport;

import android.util.Log;

import java.util.Arrays;

public class CommTransport
{
	protected static final int INPU_RAW_BUF_SIZE = 1024 ;
	/**
	 * ParseFrame stops at a candidate start byte once fewer than this many bytes follow it, which
	 * also guarantees the six header bytes it reads are present.
	 */
	public static final int MINI_FRAME_SIZE = 8;
	
	public static final int COMMTYPE_TCP		= 1;
	public static final int COMMTYPE_COM		= 2;
	public static final int COMMTYPE_BLUETOOTH  = 3;
	public static final int COMMTYPE_HID 		= 4;
	
	public static final int IOCTRL_PURGECOMM			= 1;	//清空端口缓冲区中数据
	public static final int IOCTRL_TERMINATE_WAIT		= 2;  //取消阻塞
	public static final int IOCTRL_RESET_WAIT			= 3;
	
	/**
	 * Holds the payload of the last accepted frame until recv has copied all of it out; recv only
	 * receives again once this has nothing readable left.
	 */
	private BufferPack m_lastdata = new BufferPack(INPU_RAW_BUF_SIZE);
	
	protected RingBuffer m_recvedBuffer = null ;
	
	protected byte[] m_bufferForRead = null;
	
	protected IComm m_if = null;
	
	/**
	 * Its NAD byte goes into every outgoing frame; a value of -1 (0xFF) also makes ll_recv accept
	 * frames of any address.
	 */
	protected SockaddrAnSer m_remoteAddr = new SockaddrAnSer();

	//发送发送帧
	private BufferPack llSendframe = new BufferPack();
	//接收帧的DataPack
	private BufferPack pllRecvFrame = new BufferPack();
	
	public int connectBluetoolth(String mac)
	{
		int iResult = 0;
		
		Transport_Bluetooth btClient = new Transport_Bluetooth();
		// m_if is replaced before the connect attempt, so after a failed Connect it still points
		// to the new, unconnected transport; the other connect methods do the same.
		m_if = btClient;
		btClient = (Transport_Bluetooth)m_if;
			
		//bluetooth 不支持AN模式
		m_remoteAddr.setNad((byte)(-1));
		iResult = btClient.Connect(mac);
		// The ring and read buffers are allocated fresh only on success, so bytes buffered from an
		// earlier connection are dropped.
		if(iResult == 0)
		{
			this.m_recvedBuffer 	= new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead 		= new byte[INPU_RAW_BUF_SIZE];
		}
			
		return iResult;
	}
	
	public int connectCom(String sPort, int iBaudRate, String cPar, byte nAn)
	{
		int iResult = 0;
		
		Transport_SerialPort comClient = new Transport_SerialPort();
		m_if = comClient;
		comClient = (Transport_SerialPort)m_if;
			
		//serial lan 支持AN模式
		m_remoteAddr.setNad(nAn);
		iResult = comClient.Connect(sPort, iBaudRate, cPar);
		if(iResult == 0)
		{
			this.m_recvedBuffer 	= new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead 		= new byte[INPU_RAW_BUF_SIZE];
		}
			
		return iResult;
	}
	
	public int connectZTEK(int hPortReader, int nCardIdx, String sExUser, byte nAn)
	{
		int iResult = 0;
		
		Transport_Ztek ztekClient = new Transport_Ztek();
		m_if = ztekClient;
		ztekClient = (Transport_Ztek)m_if;
			
		//serial lan 支持AN模式
		m_remoteAddr.setNad(nAn);
		iResult = ztekClient.Connect(hPortReader, nCardIdx,sExUser);
		if(iResult == 0)
		{
			this.m_recvedBuffer 	= new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead 		= new byte[INPU_RAW_BUF_SIZE];
		}
			
		return iResult;
	}
	
	public int connectNetClent(String sHost, int iPort)
	{
		int iResult = 0;
		
		Transport_TcpClient tcpClient = new Transport_TcpClient();
		m_if = tcpClient;
		tcpClient = (Transport_TcpClient)m_if;
			
		//tcpclient 不支持AN模式
		iResult = tcpClient.Connect(sHost, iPort);
		if(iResult == 0)
		{
			//tcpclient 不支持AN模式
			m_remoteAddr.setNad((byte)(-1));
			this.m_recvedBuffer 	= new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead 		= new byte[INPU_RAW_BUF_SIZE];
		}
			
		return iResult;
	}
	
	public int connectUsb(String sPara)
	{
		int iResult = 0;
		
		Transport_Hid hidClient = new Transport_Hid();
		m_if = hidClient;
		hidClient = (Transport_Hid)m_if;
		
		// The USB connects leave the NAD at whatever an earlier connect set it to.
		iResult = hidClient.Connect(sPara);
		if(iResult == 0)
		{
			this.m_recvedBuffer 	= new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead 		= new byte[INPU_RAW_BUF_SIZE];
		}
			
		return iResult;
	}
	
	public int connectUsb(String sPara, int size)
	{
		int iResult = 0;
		
		Transport_Hid hidClient = new Transport_Hid();
		m_if = hidClient;
		hidClient = (Transport_Hid)m_if;
		
		iResult = hidClient.Connect(sPara);
		if(iResult == 0)
		{
			this.m_recvedBuffer 	= new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead 		= new byte[INPU_RAW_BUF_SIZE];
			// Both report sizes become size, and only after a successful connect.
			hidClient.setReportSize(size,size);
		}
			
		return iResult;
	}
	
	public int getCommType()
	{
		int nType;
		
		// Returns 0 when no transport is set or when m_if is none of the four checked classes.
		if(null == m_if)
		{
			nType = 0;
		}
		else if(m_if instanceof Transport_Bluetooth)
		{
			nType = COMMTYPE_BLUETOOTH;
		}
		else if(m_if instanceof Transport_TcpClient)
		{
			nType = COMMTYPE_TCP;
		}
		else if(m_if instanceof Transport_SerialPort)
		{
			nType = COMMTYPE_COM;
		}
		else if(m_if instanceof Transport_Hid)
		{
			nType = COMMTYPE_HID;
		}
		else
		{
			nType = 0;
		}
		
		return nType;
	}
	
	public int disConnect()
	{
		int iResult = 0;
		
		if(null == m_if)
		{
			iResult = 2; // "Transform is close."
		}
		else
		{
			// m_if is cleared only when DisConnect returns 0, so a failed disconnect can be
			// retried on the same transport; 2 means nothing was connected.
			iResult = m_if.DisConnect();
			if(iResult == 0)
			{
				this.m_if = null;
			}
		}
		
		return iResult;
	}
	
	/*
	 * 返回：
	 * > 0: 读取到的字节数
	 * -12: 缓冲区不足，数据未读完，下次继续读取
	 *   0: 未接收到完整的帧，继续接收
	 * < 0: error happened
	 */
	public int recv(byte[] buf, int[] size, int timeout)
	{
		// size[0] is the caller's buffer capacity on entry and the number of bytes copied on
		// return.
		int iResult = 0;
		//如果有旧的没有读完的数据，先读旧的
		if(m_lastdata.readable_length() > 0)
		{
			int iReadSize = 0;
			
			// Example: with 20 payload bytes and size[0] = 8, the first call copies 8 and returns
			// -12; if ReadData consumes what it copies, the next call returns -12 with 8 more, and
			// the third copies 4 and returns 4.
			iResult =  -12;
			
			if(size[0] < m_lastdata.readable_length())
			{
				iReadSize = size[0];
			}
			else
			{
				iReadSize = m_lastdata.readable_length();
				iResult = iReadSize;
			}
			
			m_lastdata.ReadData(buf, iReadSize);
			
			size[0] = iReadSize;
			
			return iResult;
		}
		else
		{
			m_lastdata.flush();
			// A positive ll_recv result is the whole frame length, even when the address did not
			// match and nothing was written to m_lastdata, so the copy below works from
			// m_lastdata's own length.
			iResult = ll_recv(m_lastdata);
			if (iResult > 0)
			{
				int iReadSize = m_lastdata.getBufferLen();
				
				iResult = -12;
				
				if(size[0] < m_lastdata.getBufferLen())
				{
					iReadSize = size[0];
				}
				else
				{
					iResult = iReadSize;
				}
				
				m_lastdata.ReadData(buf, iReadSize);
				size[0] = iReadSize;
				
				return iResult;
			}
			else
			{
				// 0 means no complete frame yet; a negative value is the receive error passed up
				// from ll_recv.
				size[0] = 0;
				return iResult;
			}
		}
	}
	
	/*
	 * 返回值：
	 * = 0 - 发送成功
	 *   -2 - 发送失败
	 */
	public int send(byte[] buf, int size, int flags)
	{
		return ll_send(buf, 0, size);
	}
	
	protected int ll_send(byte[] buf, int offset, int size)
	{	
		// The length byte counts everything after the start byte (itself, NAD, payload and the two
		// CRC bytes ParseFrame expects), so a 10-byte payload gives 14 in a 15-byte frame; the
		// byte cast wraps for payloads over 251 bytes.
		llSendframe.flush();
		//加入头部
		llSendframe.WriteData((byte)0x05);
		//在添加一个包长部分
		llSendframe.WriteData((byte)(size + 4));
		llSendframe.WriteData(m_remoteAddr.getNad());
	
		llSendframe.WriteData(buf, offset, size);
		
		//添加CRC校验码
		char wCRC = this.cal_crc16(llSendframe.GetBuffer(), 1, llSendframe.getBufferLen() - 1);
		llSendframe.WriteData(wCRC);
		
		logOut("ReaderSend", llSendframe.GetReadtableBuffer());
		
		int iResult = 0;
		iResult = m_if.Send(llSendframe.GetBuffer(), 0, llSendframe.getBufferLen());
		
		// Any nonzero transport result collapses to -2.
		return (iResult == 0 ? 0 : -2);
	}
	
	
	protected int ll_recv(BufferPack sPndackBuf)
	{
		pllRecvFrame.flush();
		
		//从IO里面读取数据
		int newRecved;
		// With the 1024-byte ring allocated at connect, free space is at most 1023, so reads never
		// overrun what PushData accepts.
		int maxbufSize = m_recvedBuffer.GetFreeSize();
		// A full ring means neither reading nor parsing happens on this call.
		if(maxbufSize <= 0)
		{
			return 0;
		}
		
		maxbufSize = ((this.INPU_RAW_BUF_SIZE < maxbufSize) ? INPU_RAW_BUF_SIZE : maxbufSize);
		newRecved = m_if.Receive(m_bufferForRead, maxbufSize);
		if(newRecved > 0) 
		{
			m_recvedBuffer.PushData(m_bufferForRead, newRecved);
			
			byte[] buffer = new byte[m_recvedBuffer.GetLength(-1, -1)];
			m_recvedBuffer.GetBufData(0, m_recvedBuffer.GetLength(-1, -1), buffer);
			logOut("ReaderRecvRaw", buffer);
			
		}
		else if(newRecved < 0)
		{
			// A Receive result of 0 falls through so bytes already buffered still get parsed; a
			// negative one becomes -2.
			Log.i("RecvError", newRecved + "");
			return -2;
		}

		if (m_recvedBuffer.GetLength(-1, -1) > 0)
		{
			//开始解析数据帧
			if (!ParseFrame(pllRecvFrame) 
					|| pllRecvFrame.GetBuffer() == null)
			{		
				return 0;
			}
			else
			{
				// Accepts the frame when its address byte at index 2 equals our NAD or our NAD is
				// 0xFF; the payload is the frame minus 3 header bytes and 2 CRC bytes.
				if (m_remoteAddr.getNad() == pllRecvFrame.GetBuffer()[2] || m_remoteAddr.getNad() == (byte)0xFF)
				{
					sPndackBuf.WriteData(pllRecvFrame.GetBuffer(),3,pllRecvFrame.getBufferLen() - 5);
				}
				// Returns the full frame length either way, so a positive result does not mean a
				// payload was stored.
				return pllRecvFrame.getBufferLen();
			}
		}
		else
		{
			return 0;
		}
	}
	
	//CalCRC16
	private char cal_crc16(byte[] buf, int offset, int size)
	{  
		// Bitwise reflected CRC-16: start 0xFFFF, polynomial 0x8408, low bit first, no final XOR;
		// an empty range yields 0 rather than 0xFFFF.
		if(size == 0)
		{   
			return 0;
		}
		
	    int wCRC           = 0x0000FFFF;
	    int wPolynomial    = 0x00008408;
	  
	    for(int i = 0; i < size; i++)
	    {   
	    	wCRC ^= (buf[i + offset] & 0x000000FF);   
	    	for(int j = 0; j < 8; j++)
	    	{  
	    		if((short)(wCRC & 0x00000001) != 0 )
	    		{   
	    			wCRC = (wCRC >> 1) ^ wPolynomial;   
	    		} 
	    		else
	    		{   
	    			wCRC = wCRC >> 1;   
	    		}  
	    	}
	    }
	    
	    // wCRC starts at 0xFFFF and only shifts right or XORs 16-bit values, so it never exceeds
	    // 16 bits and the char cast loses nothing.
	    return (char)wCRC;
	}
	
	public void ioctrol(int nCt)
	{
		// PURGECOMM drops transport input, empties the ring and zeroes the read buffer, and needs
		// a connected transport; the other codes do nothing.
		switch(nCt)
		{
		case IOCTRL_PURGECOMM:
			this.m_if.ResetInputStream();
			
			m_recvedBuffer.Init();
			
			//清空读取缓冲区
			java.util.Arrays.fill(m_bufferForRead, (byte)0);
			break;
		case IOCTRL_TERMINATE_WAIT:
			break;
		case IOCTRL_RESET_WAIT:
		default:
			return;
		}
	}
	
	private boolean ParseFrame(BufferPack buf)
	{
		// Scans from the ring's read position for 0x05 start bytes and stops at the first
		// candidate whose CRC matches, copying all its bytes into buf; nEnd marks where data to
		// keep begins.
		Frame_hdr h = new Frame_hdr();
		int nStart = -1;
		int nEnd = -1;
		boolean bFound = false;
		while(true)
		{
			nStart = m_recvedBuffer.SearchByte(nStart, (byte)0x5);
			if(nStart == -1)
			{
				break;
			}
			else
			{
				//检查帧长
				if( m_recvedBuffer.GetLength(nStart, -1) < MINI_FRAME_SIZE)
				{
					// If no earlier start was kept, this partial frame is kept from here so the
					// next read can complete it.
					if(nEnd == -1)
					{
						nEnd = nStart;
						break;
					}
					else
					{
						break;
					}
				}
				else
				{
					//检查是否满足整帧
					Frame_hdr frame_hdr = h;
					byte[] tmp_head = new byte[6];
					m_recvedBuffer.GetBufData(nStart, 6, tmp_head);
					frame_hdr.setSOF(tmp_head[0]);
					frame_hdr.setLen(tmp_head[1]);
					frame_hdr.setAddr(tmp_head[2]);
					frame_hdr.setCommand((char)(tmp_head[4] << 8 |tmp_head[3]));
					
					//检测整帧是否接收完毕
					if ( m_recvedBuffer.GetLength(nStart, -1) < frame_hdr.getLen() + 1)
					{
						if(nEnd == -1)
						{
							nEnd = nStart;
						}
						// At least MINI_FRAME_SIZE bytes remain from nStart here, so stepping one
						// byte never yields -1, which SearchByte would treat as a restart from the
						// read position.
						nStart = m_recvedBuffer.GetNewPos(nStart, 1);
						continue;
					}
					else if(frame_hdr.getLen() < 7)
					{
						nStart = m_recvedBuffer.GetNewPos(nStart, 1);
						continue;
					}
					else
					{
						byte[] tmp_buf = new byte[frame_hdr.getLen() + 1];
						m_recvedBuffer.GetBufData(nStart, frame_hdr.getLen() + 1, tmp_buf);
						// The CRC runs over len-2 bytes from index 1 and is checked against the
						// last two bytes, low byte first; for len 9 the 10-byte frame has its CRC
						// over bytes 1 to 7 and stored in bytes 8 and 9.
						char my_crc16 = cal_crc16(tmp_buf, 1, frame_hdr.getLen() - 2);
						
						int[] sys_crc16 = new int[2];
						
						sys_crc16[0] = tmp_buf[frame_hdr.getLen() - 1] & 0xff;
						sys_crc16[1] = (((int)tmp_buf[frame_hdr.getLen()])<<8) & 0xff00;
						
						if (my_crc16 == (char)(sys_crc16[0] | sys_crc16[1]))
						{
							//回复网络包符合要求
							buf.WriteData(tmp_buf, 0, tmp_buf.length);
							// When the frame ends exactly at the write position, GetNewPos returns
							// -1 and the cleanup below drops the whole used size, which is the
							// same amount.
							nEnd = m_recvedBuffer.GetNewPos(nStart, frame_hdr.getLen() + 1);
							
							bFound = true;
							break;
						}
						else
						{
							nStart = m_recvedBuffer.GetNewPos(nStart, 1);
							continue;
						}
					}
				}
			}
		}
		
		int nfree = 0;
		// Everything is dropped when nEnd is -1, otherwise only the bytes before nEnd; for ring
		// contents 11 22 05 0A 00, nEnd lands on the 0x05, 2 bytes are dropped and 05 0A 00 stay.
		if(nEnd == -1)
		{
			nfree = m_recvedBuffer.GetUsedSize();
		}
		else
		{
			nfree = m_recvedBuffer.GetLength(-1, nEnd);
		}
		m_recvedBuffer.PopData(null, nfree, null);
		return bFound;	
	}
	
	void logOut(String tag, byte[] buffer)
	{
	}
}
