/*
 * ISO15693 tag type whose subclasses report block count and size.
 */
package com.milerio.l0;

public abstract class L0_ISO15693_PICC extends L0_PICC
{
	public abstract long GetBlocksCapacity();
	
	public abstract long GetBlockSize();
}
