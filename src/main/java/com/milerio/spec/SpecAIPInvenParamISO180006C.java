package com.milerio.spec;

import com.milerio.transport.BufferPack;

public class SpecAIPInvenParamISO180006C extends SpecAirProtocInvenParam
{
	
	public static SpecAIPInvenParamISO180006C create()
	{
        return new SpecAIPInvenParamISO180006C();
    }  
	
	/**
	 * These are inner, non-static classes, so each instance needs an enclosing instance. The
	 * constructor builds one of each.
	 */
	public class ISO18000p6CSelectParam
	{
		public byte m_target = 0; // 0-----------Inventoried flag(An); 1-----------SL flag(An); 4-----------Inventoried(S0)(Bn); 5-----------Inventoried(S1)(Bn); 6-----------Inventoried(S2)(Bn); 7-----------Inventoried(S3)(Bn)
		public  byte m_action = 0; // 0-----------Action 000(A==>B, B==>A); 1-----------Action 001(A==>B, NOTHING); 2-----------Action 010(B==>A, NOTHING); 3-----------Action 011(NOTHING, A==>B); 4-----------Action 100(NOTHING, B==>A); 5-----------Action 101(NOTHING, -B); 6-----------Action 110(-B, NOTHING), -A means inverting flag A; 7-----------Action 110(NOTHING, -B), -B means inverting flag B
		public byte m_memBank = 1; // 0------------RFU; 1-----------EPC area; 2------------TID area; 3-----------USR area
		public long m_pointer = 0; // max value 65535
		public BufferPack m_maskBits = new BufferPack(256);
		public int m_maskBitsLen = 0; // length of mask bits, "0" will be used if it is 0
		public byte m_truncate = 0; // truncate the EPC in report, 0-----------disable, 1-----------enable
	};
	
	
	public class ISO18000p6CProtocParam
	{
		public  byte m_session = 0; // 0~3
		public  byte m_Q = (byte) 0xFF; // 0~15, 0xFF------------automatic adjust Q algorithm
		public  byte m_selType = 0; // 0-----------all tags; 1(b  hex)-----------selected tags  ; 2(   hex)-----------unselected tags
		public  byte m_Target = 0; // 0-----------A; 1-----------B; 2-----------AB; 3-----------BA
	};
	
	public class ISO18000p6CInvenReadParam
	{
		public byte m_MemBank = 2; // 0------------RFU; 1-----------EPC area; 2------------TID area; 3-----------USR area
		/**
		 * Pointer and count are named in words, unlike the byte-based areas of InvenReadParam.
		 */
		public long m_WordPtr = 0;
		public long m_WordCount = 0;
	}

	 public boolean m_enSelectParam;
     public boolean m_enInventoryRead;
     public boolean m_enMetaData;
     public long m_metaDataOption;
     public long m_accessPwd;// ISO180006C access password, it is used to access tor label when in secured state

     public ISO18000p6CSelectParam m_selectParam;
     public ISO18000p6CProtocParam m_protoParam;
     public ISO18000p6CInvenReadParam m_readParam;

     /**
      * Package-private, so outside callers use create(). Type 4 ties this to the ISO18000_6C
      * protocol, whose id is 4. Select, inventory read and metadata start disabled, and the access
      * password starts at 0.
      */
     SpecAIPInvenParamISO180006C()
     {
    	 m_selectParam = new ISO18000p6CSelectParam();
		 m_protoParam = new ISO18000p6CProtocParam();
			
		m_readParam = new ISO18000p6CInvenReadParam();
     
         m_aipType = 4;
         m_accessPwd = 0;
			
         m_enSelectParam = false;
         m_enInventoryRead = false;
         m_enMetaData = false;
         m_metaDataOption = 0;
     }
		
}
