/*
 * A fixed-size circular byte queue: PushData appends at dwFont, PopData copies or discards from
 * dwBack, and both indices wrap around the array through Seek and Offset. One byte is always left
 * empty so that dwFont == dwBack means empty, giving a capacity of size-1. Positions passed in and
 * out are raw array indices; RB_NULL (-1) is returned for no position and accepted by several
 * methods as start at dwBack. A separate cursor, dwCursor, walks the data without consuming it.
 */
package com.milerio.transport;

/*
 * 环形缓冲区
 */
public class RingBuffer
{
	public static final int RB_NULL = -1;
	
	/**
	 * Of these codes, only ERR_NONE, ERR_BUFFER_IS_NULL and ERR_PUSH_TOO_LARGE are ever stored in
	 * m_errCode by this class.
	 */
	public static final int ERR_NONE 				= 0;
	public static final int ERR_SIZE_NOT_ENOUGH		= 1;
	public static final int ERR_PUSH_LEN_TOO_SMALL	= 2;
	public static final int ERR_BUFFER_IS_NULL		= 3;
	public static final int ERR_PUSH_TOO_LARGE		= 4;
	
	public static final int OPER_FAIL	= 0;
	public static final int OPER_OK		= 1;
	
	private byte[] m_pBuffer = null;
	//将要写入数据的位置
	private int dwFont = 0;
	//将要读取数据的位置
	private int dwBack = 0;
	//遍历游标，不需要用户设置
	private int dwCursor = 0;
	
	private int m_size = 0;
	//最近一次的错误代码
	private int m_errCode = 0;
	
	public RingBuffer(int size)
	{
		// A 1024-byte ring, as CommTransport allocates, holds at most 1023 bytes.
		m_pBuffer = new byte[size];
		m_size = size;
		dwFont = 0;
		dwBack = 0;
	}
	
	/*
	 * 初始化缓冲区,将未读数据清零
	 */
	public void Init()
	{
		if(m_pBuffer == null)
		{
			return;
		}
		
		// Only the indices are reset; old bytes stay in the array but fall outside the readable
		// range.
		dwFont = 0;
		dwBack = 0;
		dwCursor = 0;
		
		m_errCode = ERR_NONE;
	}
	
	/**
	 *	获取缓冲区空闲字节数,为了防止Font进入dwBack的区域
     *  需要留出一个字节的空间
     *  这么做的原因：如果缓冲区满的话，font=dwBack。这与缓冲区空的状态一样了
     *  因此，要么在判断缓冲区空的时候加一句ffront==dwCurStart判断是否是刚初始化的缓冲区
     *  要么就预留一个字节的空间
	 */
	int GetFreeSize()
	{
		if(m_pBuffer == null)
		{
			return 0;
		}
		
		//计算从dwBack 到Font 的字节数目
		int size = Offset(dwBack, dwFont);
		//得到dwFont到dwBack还有多少可以填充的空间，因为避免溢出问题，需要留一个字节的空间，-1的目的是留出一个字节的空间
		return m_size - size -1;
	}
	
	/**
	 * 在队尾添加数据，添加前需要先查看缓冲区是否有足够的空间
	 * @param data 所有添加的数据
	 * @param len 所有添加的数据的长度，以字节为单位
	 * @return 成功返回OPER_OK，否则返回OPER_FAIL并设置错误代码
	 */
	int PushData(byte[] data, int len)
	{
		// 1.1缓冲区是否已被是否已被初始化完毕
		if(m_pBuffer == null )
		{
			m_errCode = ERR_BUFFER_IS_NULL;
			return OPER_FAIL;
		}

		//2.1 缓冲区剩余字节是否能够容下全部数据
		int usedSize = Offset(dwBack, dwFont);
		if(len>m_size-usedSize-1 )
		{
			//一次性插入的数据过大.如果插入后的包含有效数据的长度大于原始缓冲区
			m_errCode = ERR_PUSH_TOO_LARGE;
		    return OPER_FAIL;
		}  

		//2.2 先拷贝一部分数据到缓冲区尾部，再循环拷贝到缓冲区头部
		int newFont = Seek(dwFont, len);
		if(newFont<dwFont && newFont>0)
		{
			int nRight = len - newFont;
			System.arraycopy(data, 0, m_pBuffer, dwFont, nRight);
			System.arraycopy(data, nRight, m_pBuffer, 0, newFont);
		}
		else 	//无需循环拷贝
		{
			System.arraycopy(data, 0, m_pBuffer, dwFont, len);	
		}
		//3 修改dwFont
		dwFont = newFont;
		
		return OPER_OK;
	}
	
	//辅助函数:实用函数
	//如果比较返回值小于0,就必须加上m_size,以避免出错
	/**
	 *	计算从Back到Font的距离
	 */
	public int Offset(int dwBack, int dwFont)
	{
		// Example with size 16: Offset(14, 3) is -11, plus 16 gives 5.
		int iResult = dwFont-dwBack;
		if(iResult <0)
		{
			iResult += m_size;
		}
		
		return iResult;
	}
	
	/**
	 *	计算pos位置，再往后len个字节的位置，反过来也一样
	 */
	public int Seek(int pos, int len)
	{
		//参数合法性判断
		if(pos>m_size-1 || pos<0)
		{
			return RB_NULL;
		}

		//计算新的移动的位置
		int newpos = pos + len;
		
		//到达底层环，直接转到头
		if(newpos > m_size-1)
		{
			newpos -= m_size;
		}
		
		//到达顶层环，直接转到底
		if(newpos<0)
		{
			newpos += m_size;
		}
		return newpos;
		
	}
	
	/**
	 * 判断Pos是否在读写范围之内
	 */
	private boolean IsValidPos(int pos)
	{
		//判断缓冲区是否为空
		if(dwBack == dwFont) //缓冲区为空，因为前后都指向同一缓冲区的位置
		{	
			return false;
		}
		
		//判断pos是否在读写范围内,1.判断pos在dwFont和dwBack的大小，如果在dwBack和dwFont之间，说明pos是有效的，
		//否则，在dwBack和dwFont之外， pos是无效的
		if(dwFont > dwBack )
		{
			if(pos<dwBack || pos>=dwFont)
			{
				return false;
			}
		}
		else 			
		{
			if(pos>=dwFont && pos<dwBack)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 *	获取从from到to的可读写有效距离，包括from但不包括to
	 */
	public int GetLength(int from, int to)
	{
		//确定from是否为真,如果from是RB_NULL,那么默认起始点为dwBack
		if(from == RB_NULL)
		{
			from = dwBack;
		}
		
		//判断to是否合法,如果to是RB_NULL,那么默认结束点为dwFont
		if(to == RB_NULL)
		{
			to = dwFont;
		}
		
		//判断from是否在有效范围内
		if(IsValidPos(from) == false )
		{
			return 0;
		}

		//判断to是否在有效范围内,dwFront除外
		if(to!=dwFont && IsValidPos(to)==false)
		{
			return 0;
		}
		
		int offset = Offset(from, to);
		
		return offset;
	}
	
	/**
	 *	根据开始位置，数据偏移量的大小，读取从该位置其所偏移量的数据大小
	 */
	public boolean GetBufData(int from, int iOffset, int size, byte[] pBuf)
	{
		//1.1参数合法性检测
		//需要读取的数据的起始坐标是否是有效的
		from = Seek(from, iOffset);
		if(IsValidPos(from) == false)
		{
			return false;
		}

		//1.2调整长度，当数据长度参数超过缓冲区所剩余的数据长度，那么，只计算缓冲区所剩余的长度
		int max  = this.GetLength(from, -1);
		// size is reduced to what is available from the start position, and pBuf must hold at
		// least that many bytes.
		if(size >= max)
		{
			size = max;
		}

		//2 拷贝内存。循环copy比use memcpy 要慢的多。use memcpy copy之前将环拆成n节。
		int to = from + size;
		
		// Example with size 16: from 14 and size 4 copy bytes 14 and 15, then Seek(14, 4) = 2
		// bytes from 0 and 1.
		if(to>m_size)
		{
			int right = m_size - from; //右边剩下的字节
			System.arraycopy(m_pBuffer, from, pBuf, 0, right); //拷贝右边的到输出缓冲区
			
			int a = this.Seek(from, size);
			System.arraycopy(m_pBuffer, 0, pBuf, right, a);    //拷贝左边的到输出缓冲区
		}
		else  //无需循环拷贝
		{
			//拷贝内存
			System.arraycopy(m_pBuffer, from, pBuf, 0, size);
		}
		
		return true;
	}
	
	public boolean GetBufData(int from, int size, byte[] pBuf)
	{
		return GetBufData(from, 0, size, pBuf);
	}
	
	/**
	 * 在缓冲区提取出一个完整数据帧并从缓冲区中去除
	 * @param datatobuf 将提取的数据存放到该指定缓冲区，如果为null，则不提取数据
	 * @param len 要提取数据的长度
	 * @param FrameSize 一个完整数据帧的长度
	 */
	public int PopData(byte[] datatobuf, int len, Integer FrameSize)
	{
		int used = Offset(dwBack, dwFont);
		// len is capped at the used size, so popping more than is stored just empties the buffer;
		// CommTransport.ParseFrame passes null for both outputs to discard bytes.
		if(len > used)
		{
			len = used;
		}
		if(datatobuf!=null)
		{
			GetBufData(dwBack, len, datatobuf);
		}
		if(FrameSize!=null)
		{
			NdkSupport.SetIntegerValue(FrameSize, len);
		}
		//dwBack修改成新的位置
		dwBack = Seek(dwBack, len);
		return OPER_OK;
	}
	
	
	public int GetUsedSize()
	{
		return Offset(dwBack, dwFont);
	}
	
	/**
	 *	从from开始，查找byte类型的数据target
	 */
	public int SearchByte(int from, byte target)
	{
		//判断from是否合法
		if(from == RB_NULL)
		{
			from = dwBack;
		}

		if(IsValidPos(from) == false)
		{
			return RB_NULL;
		}
		//即时碰到from=dwFont,也不担心。因为新读取的数据已经被GetBufData检测是否有效，这里只检测当前位置是否有效	

		while(from != RB_NULL)
		{
			byte[] tmpbuf = {0};
			boolean bResult = GetBufData(from, 1, tmpbuf);
			if(bResult == false)
			{
				break;
			}
			else
			{
				if(tmpbuf[0] == target)
				{
					return from;
				}
			}
			
			// 到达缓冲区尾部.结束循环
			from = this.GetNewPos(from, 1);
		}

		//未找到,返回空
		return RB_NULL;
	}

	/**
	 *	从from开始，后一个字节的有效位置（如果超出缓冲区末尾，以缓冲区首有效值为判定根据）
	 */
	public int GetNewPos(int from, int offset)
	{
		if(from == RB_NULL)
		{
			from = dwBack;
		}
		
		int result =  Seek(from, offset);
		// Both ends must be occupied, so a step landing on dwFont gives RB_NULL, as does any from
		// outside the data.
		if(IsValidPos(from)==false || IsValidPos(result)==false)
		{
			return RB_NULL;
		}
		
		return result;
	}
	
	/**
	 *	从from开始，查找一个字（2个字节）中的字符char
	 */
	public int SearchWord(int from, char target)
	{
		//分配缓冲区
		byte[] buf = new byte[2];
		
		if(from == RB_NULL)
		{
			from = dwBack;
		}
		
		if(IsValidPos(from) == false)
		{
			return RB_NULL;
		}
	
		while(from != RB_NULL)
		{
			boolean bResult = GetBufData(from, 2, buf);
			if(bResult == false)
			{
				break; //缓冲区末尾
			}
			
		
			//判断是否匹配.得到是一个字(word)
			char tmpresult;
			// The byte at from is taken as the low half of the word.
			tmpresult = (char)(buf[0]&0xFF | (buf[1] << 8) & 0xFF00);
			if(tmpresult == target)
			{
				return from;
			}
			
			//到达缓冲区尾部,结束循环
			from = this.GetNewPos(from, 1);
		}

		//未找到,返回空
		return RB_NULL;
	}
	
	/**
	 *	取得pos指向位置的下一个位置，如果没有下一个则返回NULL
	 */
	public int GoNext(int pos)
	{
		//得到第二位置
		int tmppos;
		// Distances from dwBack decide, so both pos and its successor must lie before dwFont; the
		// last stored byte has no next.
		if(Offset(dwBack, pos) >= Offset(dwBack, dwFont))
		{
			return RB_NULL;
		}

		tmppos = Seek(pos, 1);
		if(Offset(dwBack, tmppos) >= Offset(dwBack, dwFont))
		{
			return RB_NULL;
		}

		return tmppos;
	}

	public int GetLastErrorCode()
	{
		return m_errCode;
	}
	
	//移动游标
	public int Cursor_MoveFist()
	{
		dwCursor = dwBack;
		// Returns 0 for an empty buffer, 1 otherwise.
		if(Cursor_GetOffset() == 0)  //缓冲区为空
		{
			return 0;
		}
		return 1; 
	}
	
	public int Cursor_MoveNext()
	{
		int tempdwCursor = Seek(dwCursor,1);
		// Refuses to step onto dwFont, so the cursor stays on the last stored byte.
		if(Offset(tempdwCursor, dwFont) == 0)
		{
			return 0;
		}
		dwCursor = tempdwCursor;
		return 1;
	}
	
	private int Cursor_GetOffset()
	{
		return  Offset(dwCursor, dwFont);  //距离dwFont还有多少
	}
	
	public int Cursor_MoveBy(int iOffset)
	{
		//计算出前进还是后退,以免出现指向dwFont的错误，比它多一个字节的空间
		int josect = Cursor_GetOffset() - 1;
		// The cursor may move ahead at most by the bytes after it: with 5 bytes from the cursor to
		// dwFont, MoveBy(4) succeeds and MoveBy(5) returns 0.
		if(josect < iOffset)
		{
			return 0;
		}

		dwCursor = Seek(dwCursor, iOffset);
		return 1;
	}
	public int Cursor_GetMoved()
	{
		return  Offset(dwBack, dwCursor);  //距离dwBack已经前进了多少
	}
	
	public int Cursor_MoveBackBy(int iOffset)
	{
		// Backward moves are limited to the distance already moved from dwBack.
		if(Cursor_GetMoved()<iOffset)
		{
			return 0;
		}
		dwCursor = Seek(dwCursor, -iOffset);
		return 1;
	}
	
	public int Cursor_MoveTo(int iPos)
	{
		if(Offset(dwBack, iPos)>=Offset(dwBack, dwFont))
		{
			return 0;
		}
		dwCursor = iPos;
		return 1;
	}
}
