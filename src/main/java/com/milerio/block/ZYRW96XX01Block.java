/*
 * Mirrors the reader's 8-byte configuration rows in three arrays shared through the Block
 * interface: the committed rows, a staged copy, and a remapped table that callers read and write
 * by row. InitBlock must run first: it reads blockNum rows, maps them into AD_BLOCK and sets fixed
 * fields. writeBlack copies a caller's row into AD_BLOCK, maps it back into the staged rows,
 * writes each differing row to the reader, and on a failed write restores the tables.
 */
package com.milerio.block;

import com.evvivik.readlib.OctpDeviceInterface;

import java.util.Arrays;

public class ZYRW96XX01Block implements Block
{
	private OctpDeviceInterface reader;
	/**
	 * The number of rows read at init and compared on each write, which readBlack never checks num
	 * against.
	 */
	private int blockNum;
	
	public ZYRW96XX01Block(int blockNum) {
		this.blockNum = blockNum;
	}
	
	/**
	 * Returns -5 for a null buffer and -1 when num is outside AD_BLOCK or the buffer is longer
	 * than the row.
	 */
	@Override
	public int readBlack(int num, byte[] buff)
	{
		if (buff == null) {
			return -5;
		}
		
		try {
			System.arraycopy(AD_BLOCK[num], 0, buff, 0, buff.length);
		} catch (Exception e) {
			return -1;
		}

		return 0;
	}
	
	@Override
	public int writeBlack(int num, byte[] buff)
	{
		try
		{
			// Arrays compare by identity here. The caller's bytes are copied into the row, so later
			// changes to the caller's buffer are sent on the next write.
			if (AD_BLOCK[num].equals(buff))
				return 0;
			System.arraycopy(buff, 0, AD_BLOCK[num], 0, AD_BLOCK[num].length);
			// Rebuilds all staged rows from AD_BLOCK, so one AD row can change several device
			// rows; AD rows 9 and 11 both feed row 5.
			ADBlackToZY();
			for (int i = 0; i < blockNum; i++)
			{
				if (!Arrays.equals(ZY_BLOCK[i], BUF_BLOCK[i]))
				{
					int writeRet = reader.Reader_WriteConfig(i, BUF_BLOCK[i]);
					if (writeRet != 0)
					{
						// Bounded by ZY_BLOCK.length rather than blockNum, so every staged row
						// from the failed one on is reset before AD_BLOCK is rebuilt.
						for (; i< ZY_BLOCK.length; i++)
						{
							BUF_BLOCK[i] = ZY_BLOCK[i].clone();
						}
						zyBlakToAD();
						return 0 - writeRet;
					}
					ZY_BLOCK[i] = BUF_BLOCK[i].clone();
				}
			}
			return 0;
		}
		catch (Exception e)
		{
			// Any exception, such as a null reader before InitBlock or num out of range, gives -1.
			return -1;
		}
	}
	
	@Override
	public int SaveBlcak()
	{
		return 0 - reader.Reader_SaveConfig();
	}
	
	/*
	 * 模块配置转换为AD_BLOCK
	 */
	@Override
	public void zyBlakToAD()
	{
		/*
		 * EPC组密钥
		 * 	ZY_BLOCK[0] => AD_BLOCK[0, 1]
		 * PC组密钥
		 * 	ZY_BLOCK[0] => AD_BLOCK[0, 2]
		 * CRC组密钥
		 * 	ZY_BLOCK[0] => AD_BLOCK[1, 0]
		 */
		AD_BLOCK[0][1] = ZY_BLOCK[0][0];
		AD_BLOCK[0][2] = ZY_BLOCK[0][4];
		// Stores twice the row value, which ADBlackToZY halves back, so 5 becomes 10.
		AD_BLOCK[1][0] = (byte) (ZY_BLOCK[0][2] * 2);
		/*
		 * EPC中PC密钥根据PC GID设置
		 */
		AD_BLOCK[1][1] = ZY_BLOCK[3][0];
		AD_BLOCK[1][2] = ZY_BLOCK[3][1];
		AD_BLOCK[1][4] = ZY_BLOCK[3][2];
		AD_BLOCK[1][5] = ZY_BLOCK[3][3];
		/*
		 * GID密钥
		 */
		AD_BLOCK[2][0] = ZY_BLOCK[0][1];
		// Only bit 0 of each source byte survives, so ZY_BLOCK[0][5]=1 and ZY_BLOCK[0][3]=0 give
		// 0x02.
		AD_BLOCK[3][0] = (byte) (((ZY_BLOCK[0][5] & 0x01) << 1) | ((ZY_BLOCK[0][3] & 0x01) << 2));
		AD_BLOCK[3][1] = ZY_BLOCK[0][6];
		// Row 5 is split, with bytes 0-2 going to AD row 9 and bytes 3-5 going to AD row 11.
		System.arraycopy(ZY_BLOCK[5], 0, AD_BLOCK[9], 0, 3);
		System.arraycopy(ZY_BLOCK[5], 3, AD_BLOCK[11], 0, 3);
		/*
		 * EPC数据块
		 * 		ZY_BLOCK[1] => AD_BLOCK[12]
		 */
		System.arraycopy(ZY_BLOCK[1], 0, AD_BLOCK[12], 0, 8);
		/*
		 * PC数据块
		 * 		ZY_BLOCK[2] => AD_BLOCK[13]
		 */
		System.arraycopy(ZY_BLOCK[2], 0, AD_BLOCK[13], 0, 6);
	}
	
	/**
	 * Writes into BUF_BLOCK, not ZY_BLOCK, so writeBlack can compare staged rows with committed
	 * ones; bytes not set here keep their staged values.
	 */
	@Override
	public void ADBlackToZY()
	{
		/*
		 * EPC组密钥
		 * 	AD_BLOCK[0, 1] => ZY_BLOCK[0]
		 * PC组密钥
		 * 	AD_BLOCK[0, 2] => ZY_BLOCK[0]
		 * CRC组密钥
		 * 	AD_BLOCK[1, 0] => ZY_BLOCK[0]
		 */
		BUF_BLOCK[0][0] = AD_BLOCK[0][1];
		BUF_BLOCK[0][4] = AD_BLOCK[0][2];
		BUF_BLOCK[0][2] = (byte) (AD_BLOCK[1][0] / 2);
		/*
		 * EPC中PC密钥根据PC GID设置
		 */
		BUF_BLOCK[3][0] = AD_BLOCK[1][1];
		BUF_BLOCK[3][1] = AD_BLOCK[1][2];
		BUF_BLOCK[3][2] = AD_BLOCK[1][4];
		BUF_BLOCK[3][3] = AD_BLOCK[1][5];
		/*
		 * GID密钥
		 */
		BUF_BLOCK[0][1] = AD_BLOCK[2][0];
		BUF_BLOCK[0][5] = (byte) ((AD_BLOCK[3][0] >> 1) & 0x01);
		BUF_BLOCK[0][3] = (byte) ((AD_BLOCK[3][0] >> 2) & 0x01);
		BUF_BLOCK[0][6] = AD_BLOCK[3][1];
		System.arraycopy(AD_BLOCK[9], 0, BUF_BLOCK[5], 0, 3);
		System.arraycopy(AD_BLOCK[11], 0, BUF_BLOCK[5], 3, 3);
		/*
		 * EPC数据块
		 * 		AD_BLOCK[12] => ZY_BLOCK[1]
		 */
		System.arraycopy(AD_BLOCK[12], 0, BUF_BLOCK[1], 0, 8);
		/*
		 * PC数据块
		 * 		AD_BLOCK[13] => ZY_BLOCK[2]
		 */
		System.arraycopy(AD_BLOCK[13], 0, BUF_BLOCK[2], 0, 6);
	}
	
	/**
	 * ADBlackToZY maps none of these positions, so writes to them stay in AD_BLOCK only.
	 */
	@Override
	public void SetStaticBlock()
	{
		/*
		 *  设置为EPC C1G2 标签
		 */
		/*
		 * EPC组默认可读可写
		 * 		PC组默认不可写可读
		 */
		AD_BLOCK[0][0] = 0x01;
		/*
		 * 设置K13 PC Bit 不可写 不可读
		 */
		AD_BLOCK[1][3] = 0x00;
		/*
		 * CRC组不可写，可读
		 * GID组可读可写
		 */
		AD_BLOCK[2][2] = 0x07;
		AD_BLOCK[2][3] = 0x01;
		/*
		 * 访问密钥组可写可读
		 */
		AD_BLOCK[3][2] = 0x01;
		AD_BLOCK[3][3] = 0x01;
		AD_BLOCK[3][4] = 0x01;
		AD_BLOCK[3][7] = 0x01;
		/*
		 * 销毁码组可写可读
		 */
		AD_BLOCK[4][0] = 0x00;
	}

	/**
	 * On the first failed read it returns the negated code, leaving earlier rows loaded and
	 * AD_BLOCK unmapped.
	 */
	@Override
	public int InitBlock(OctpDeviceInterface reader)
	{
		try
		{
			this.reader = reader;
			byte[] buff8 = null;
			for (int i = 0; i < blockNum; i++)
			{
				buff8 = new byte[8];
				int ret = this.reader.Reader_ReadConfig(i, buff8);
				if (ret != 0)
					return 0 - ret;
				ZY_BLOCK[i] = buff8;
				BUF_BLOCK[i] = ZY_BLOCK[i].clone();
			}
			/*
			 * 转换AD_BLOCK值
			 */
			zyBlakToAD();
			/*
			 * 设置静态区域
			 */
			SetStaticBlock();
			return 0;
		} catch (Exception e)
		{
			return -1;
		}
	}
	
}
