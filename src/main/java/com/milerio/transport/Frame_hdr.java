/*
 * Plain holder for a frame header as CommTransport.ParseFrame reads it: start byte, length,
 * address and a 16-bit command, with a status byte reached only through its accessors.
 */
package com.milerio.transport;

/**
 * 	帧头结构：填写帧头数据
 */
public class Frame_hdr
{
	private byte SOF;		// 起始字节
	private byte len;		// 帧长度
	private byte addr;	// 读写器地址
	private char command;	// 命令帧编号
	private byte status;	// 数据帧中第一个字节
	
	public Frame_hdr()
	{
		SOF = 0x00;
		len = 0;
		addr = 0x00;
		command = 0;
		status = 0; 
	}
	public byte getSOF() {
		return SOF;
	}
	/**@SetMethod*/
	public void setSOF(byte sof) {
		SOF = sof;
	}
	/**
	 * Returns the length byte as unsigned 0 to 255, so a stored -6 gives 250 and frame lengths
	 * over 127 stay positive.
	 */
	public int getLen() {
		return len < 0 ? len + 256 : len;
	}
	/**@SetMethod*/
	public void setLen(byte len_) {
		len = len_;
	}
	public byte getAddr() {
		return addr;
	}
	/**@SetMethod*/
	public void setAddr(byte addr) {
		this.addr = addr;
	}
	public char getCommand() {
		return command;
	}
	/**@SetMethod*/
	public void setCommand(char command) {
		this.command = command;
	}
	/**@GetMethod*/
	public byte getStatus() {
		return status;
	}
	/**@SetMethod*/
	public void setStatus(byte status) {
		this.status = status;
	}
}
