/*
 * Fixed-capacity byte buffer with independent write and read cursors. Writes append in
 * little-endian order at m_writePos and return false, writing nothing, when capacity would be
 * exceeded. Reads fetch by absolute index from m_readPos, so reading never moves where the next
 * write lands. flush resets both cursors for reuse.
 */
package com.milerio.transport;

import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT32;
import com.milerio.basetype.UINT8;

import java.nio.ByteBuffer;

public class BufferPack {
	/**
	 * Mirrors the ByteBuffer position, because every write uses relative put; it also marks the
	 * end of valid data.
	 */
	private int m_writePos = 0;
	private int m_readPos  = 0;
	ByteBuffer byBuffer = null;
	
	public BufferPack()
	{
		byBuffer = ByteBuffer.allocate(51200);
	}
	
	/**
	 * A size of zero or less falls back to the same 51200-byte default as the no-argument
	 * constructor.
	 */
	public BufferPack(int nSize)
	{
		if(nSize > 0)
			byBuffer = ByteBuffer.allocate(nSize);
		else{
			byBuffer = ByteBuffer.allocate(51200);
		}
	}
	
	/*写入数据*/
	public boolean WriteData(byte cValue)
	{
		if(m_writePos + 1 > byBuffer.capacity())
			return false;
		
		byBuffer.put(cValue);
		m_writePos++;
		return true;
	}
	
	/*写入指定长度的数据*/
	public boolean WriteData(byte[] pData,int nOffset,int nLen)
	{
		if(nLen<=0)
			return true;
		if(m_writePos + nLen > byBuffer.capacity())
			return false;
		
		// A null source writes nLen zero bytes, e.g. nLen 3 appends 00 00 00.
		if(pData == null)
		{
			pData = new byte[nLen];
			for(int i=0;i<nLen;i++)
				pData[i] = 0;
			nOffset = 0;
		}
		
		byBuffer.put(pData,nOffset,nLen);
		m_writePos += nLen;
		return true;
	}
	
	/*写入一个字*/
	public boolean WriteData(char cData)
	{
		if(m_writePos + 2 > byBuffer.capacity())
			return false;
		
		cData &= 0xffff;
		// Low byte first: 0x1234 is stored as 0x34 then 0x12.
		byBuffer.put((byte) (cData & 0xff));
		m_writePos++;
		byBuffer.put((byte) ((cData >> 8) & 0xff));
		m_writePos++;
		
		return true;
	}
	
	/*写入双字*/
	public boolean WriteData(int nData)
	{
		if(m_writePos + 4 > byBuffer.capacity())
			return false;
		
		// Little-endian: 0x11223344 is stored as 0x44, 0x33, 0x22, 0x11.
		byBuffer.put((byte) (nData & 0xff));
		byBuffer.put((byte) ((nData >> 8) & 0xff));
		byBuffer.put((byte) ((nData >> 16) & 0xff));
		byBuffer.put((byte) ((nData >> 24) & 0xff));
		
		m_writePos+=4;
		return true;
	}
	
	/*写入另一个数据包*/
	public boolean WriteData(BufferPack bufferPack)
	{
		// Copies the other pack's bytes from index 0 up to its write position, whatever its read
		// position.
		return WriteData(bufferPack.GetBuffer(), 0, bufferPack.getBufferLen());
	}
	
	/*从BufferPack中读取数据*/
	public int ReadData(UINT8 nValue)
	{
		// Not checked against m_writePos: unwritten bytes are returned as stored, and an index
		// past capacity makes ByteBuffer.get throw IndexOutOfBoundsException.
		byte d = byBuffer.get(m_readPos);
		m_readPos++;
		nValue.setValue(d);
	
		return 1;
	}
	
	/*从BufferPack中读取数据*/
	public byte ReadData()
	{
		byte d = byBuffer.get(m_readPos);
		m_readPos++;
	
		return d;
	}
	
	
	/*读取一个字*/
	public int ReadData(UINT16 nValue)
	{
		char cTemp = 0;
		cTemp |= 0xff & byBuffer.get(m_readPos);
		cTemp |= (0xff & byBuffer.get(m_readPos + 1)) << 8;
		m_readPos += 2;
		nValue.setValue(cTemp);
		return 2;
	}
	
	/*读取双字*/
	public int ReadData(UINT32 nValue)
	{
		long dwTemp = 0;
		// Each byte is masked to 0..255 before shifting, and building the value in a long keeps
		// results above 0x7FFFFFFF positive.
		dwTemp |= (long)0xff & byBuffer.get(m_readPos);
		dwTemp |= ((long)0xff & byBuffer.get(m_readPos+1)) << 8;
		dwTemp |= ((long)0xff & byBuffer.get(m_readPos+2)) << 16;
		dwTemp |= ((long)0xff & byBuffer.get(m_readPos+3)) << 24;
		m_readPos += 4;
		nValue.setValue(dwTemp);
		return 4;
	}
	
	/*读取指定长度的数据*/
	public int ReadData(byte[] pBuffer,int nLen)
	{
		int	dwReadPos = m_readPos;
		int	dwWritePos = m_writePos;
		
		// Clamps to the unread count: with read position 2, write position 5 and nLen 10, only 3
		// bytes are copied and 3 is returned.
		if ((nLen + dwReadPos) > dwWritePos)
		{
			nLen = dwWritePos - dwReadPos;
		}
		
		for (int nIndex = 0;nIndex<nLen;nIndex++)
		{
			if (pBuffer != null)
			{
				pBuffer[nIndex] = byBuffer.get(m_readPos);
			}
			m_readPos ++;
		}
		return nLen;
	}
	
	public int readable_length() 
	{
		 if(m_readPos >= m_writePos || m_readPos < 0)
		 {
			 return 0;
		 }
		 else
		 {
			 return m_writePos - m_readPos;
		 }
	}
	
	public void flush()
	{
		// clear sets the ByteBuffer position back to 0 so the next put starts at index 0; old
		// bytes are not erased.
		byBuffer.clear();
		m_writePos = 0;
		m_readPos = 0;
	}
	
	/*返回缓冲区*/
	public byte[] GetBuffer()
	{
		// Returns a new copy of everything written, ignoring the read position.
		byte[] Temp = new byte[m_writePos];
		
		for(int i=0; i<m_writePos; i++)
		{
			Temp[i] = byBuffer.get(i);
		}
		
		return Temp;
	}
	
	public byte[] GetReadtableBuffer()
	{
		int nLen = 0;
		
		nLen = readable_length();
		
		// With nothing left to read, returns an empty array rather than null.
		if(nLen<=0)
		{
			return new byte[0];
		}
		else
		{
			byte[] Temp = new byte[nLen];
			for(int i=0;i<nLen;i++)
			{
				Temp[i] = byBuffer.get(m_readPos + i);
			}
			
			return Temp;
		}
	}
	
	/*返回缓冲区长度*/
	public int getBufferLen()
	{
		return m_writePos;
	}
}
