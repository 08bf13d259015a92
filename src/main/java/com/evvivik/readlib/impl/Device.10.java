package com.evvivik.readlib.impl;

import com.evvivik.readlib.override.ByteArrayList;
import com.evvivik.readlib.protocol.Protocol;
import com.evvivik.readlib.tag.LabReportDataParseUtil;
import com.evvivik.readlib.tag.TagList;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.CachePool;
import com.evvivik.readlib.util.ReadX;
import com.evvivik.readlib.util.ReadXList;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class Device {

	private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<>();
	private volatile int lastError = -1;
	private byte[] myUID = null;
    private LinkedBlockingDeque<CacheNode> reportEpcList = new LinkedBlockingDeque<>();
	private CachePool cachePool = new CachePool();

	public int NTAG21x_GetVersion(int antenna, byte[] ver) {
		CmdActor ca = cmdActors.get(0xba0d);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return ver != null && ver.length >= 8;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				ByteArrayList list = new ByteArrayList();
				list.addIntToByte(myUID.length);
				list.addBytes(myUID);
				byte[] frame = Protocol.makeFrame(0xba0d, (byte) 0, antenna, list.toByteArray());
				return writeRequest(0xba0d, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 7, ver, 0, 8);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xba0d);
	}

	public int NTAG21x_ReadCnt(int antenna, long[] counter) {
		CmdActor ca = cmdActors.get(0xba0f);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return counter != null && counter.length >= 1;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				ByteArrayList list = new ByteArrayList();
				list.addIntToByte(myUID.length);
				list.addBytes(myUID);
				byte[] frame = Protocol.makeFrame(0xba0f, (byte) 0, antenna, list.toByteArray());
				return writeRequest(0xba0f, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				byte[] cnt = new byte[3];
				System.arraycopy(cacheNode.getBuffer(), 7, cnt, 0, 3);
				// 24-bit counter built from the three returned bytes
				counter[0] = (((cnt[0] & 0xff) << 8) + (cnt[1] & 0xff) << 8) + (cnt[2] & 0xff);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xba0f);
	}

	public int NTAG21x_ReadSig(int antenna, byte[] sig) {
		CmdActor ca = cmdActors.get(0xba0c);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return sig != null && sig.length == 32;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				ByteArrayList list = new ByteArrayList();
				list.addIntToByte(myUID.length);
				list.addBytes(myUID);
				byte[] frame = Protocol.makeFrame(0xba0c, (byte) 0, antenna, list.toByteArray());
				return writeRequest(0xba0c, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 7, sig, 0, 32);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xba0c);
	}

	public int Inventory1443B(byte[] value) {
	    CmdActor ca = cmdActors.get(0xbc01);

	    CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if(value == null) {
                    return false;
                }
                return true;
            }
        };

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] frame  = Utils.cal_crc16(new byte[]{}, 7);
                return writeRequest(0xBC01, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    return cacheNode.getBuffer()[2] & 0xFF;
                }
                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                value[0] = (byte)(cacheNode.getBufferSize() - 7);
                int len = Math.min(value[0] & 0xFF, value.length - 1);
                value[0] = (byte) len;
                System.arraycopy(cacheNode.getBuffer(), 6, value, 1, len);
            }
        };

	    ca.setRequestValidator(rv);
        ca.setRequestor(rq);
        ca.setResponseValidator(rvd);
        ca.setResponseUtilizer(ru);
        return doRequest(0xbc01);

    }

	public int Inventory_RW7601_1443B(int antenna, TagList tagList) {
		CmdActor ca = cmdActors.get(0xbc01);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return true;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				byte[] a = {};
				a[6] = (byte) antenna;
				byte[] frame = Utils.cal_crc16(a, 7);
				return writeRequest(0xBC01, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 6, cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 7);
				cacheNode.setBufferSize(cacheNode.getBufferSize() - 7);
				if(cacheNode.getBufferSize() > 0)
				LabReportDataParseUtil.parseRW7601(cacheNode, tagList);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xbc01);

	}



    public int Inventory_all(byte[] value) {
        CmdActor ca = cmdActors.get(0xbd01);

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] a = {};
                a[6] = (byte)value[0];
                byte[] frame  = Utils.cal_crc16(a, 7);
                return writeRequest(0xBD01, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                if(cacheNode.getBuffer()[7] == 0)
                {
                    return 6;
                }
                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                value[0] = (byte)(cacheNode.getBufferSize() - 7);
                int len = Math.min(value[0] & 0xFF, value.length - 1);
                value[0] = (byte) len;
                System.arraycopy(cacheNode.getBuffer(), 6, value, 1, len);
            }
        };

        ca.setRequestor(rq);
        ca.setResponseValidator(rvd);
        ca.setResponseUtilizer(ru);
        return doRequest(0xbd01);
    }

	public int Inventory_RW7601_all(int antenna, TagList tagList) {
		CmdActor ca = cmdActors.get(0xbd01);

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				byte[] a = {};
				a[6] = (byte) antenna;
				byte[] frame = Utils.cal_crc16(a, 7);
				return writeRequest(0xBD01, frame, 0, frame.length);
			}
		};

		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				if (cacheNode.getBuffer()[7] == 0)
				{
					return 6;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 6, cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 7);
				cacheNode.setBufferSize(cacheNode.getBufferSize() - 7);
				if (cacheNode.getBufferSize() > 0)
					LabReportDataParseUtil.parseRW7601(cacheNode, tagList);
			}
		};

		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xbd01);
	}

    public int UDPPowerOnSearch(ReadX readX) {
        CmdActor ca = cmdActors.get(0xa001);

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] frame  = Utils.cal_crc16(new byte[]{}, 13);
                return writeRequest(0xa001, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {

                System.arraycopy(cacheNode.getBuffer(),7 , cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 8);
                String[] equipmentTypeArray = new String[]{
                        " ", "", "",
                        "", "",
                        "", "", "",
                        "", "",
                        ""
                };
                // unknown type codes are reported as their number
                if(cacheNode.getBuffer()[0] < 0 || cacheNode.getBuffer()[0] >= equipmentTypeArray.length){
                    readX.setEquipmentType("" + cacheNode.getBuffer()[0]);
                }else {
                    readX.setEquipmentType(equipmentTypeArray[cacheNode.getBuffer()[0]]);
                }
                readX.setEquipmentCode(Utils.bytesToHexString(cacheNode.getBuffer(), 1, 12));

                readX.setIpAddress(Utils.fourBytesToString(cacheNode.getBuffer(), 13));
                readX.setSubnetMask(Utils.fourBytesToString(cacheNode.getBuffer(), 17));
                readX.setGateWay(Utils.fourBytesToString(cacheNode.getBuffer(), 21));
            }
        };

        ca.setRequestor(rq);
        ca.setNeedNotifyRequestor(true);
        ca.setResponseValidator(rvd);
        ca.setResponseUtilizer(ru);
        return doRequest(0xa001);

    }

    public int UDPPowerOnSearch() {
        CmdActor ca = cmdActors.get(0xa001);

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] frame  = Utils.cal_crc16(new byte[]{}, 13);
                return writeRequest(0xa001, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        };

        CmdActor.ReportUtilizer reportUtilizer = new CmdActor.ReportUtilizer() {

            @Override
            public void utilize(CacheNode cacheNode) {
                // keep at most 1024 pending reports, dropping the oldest
                if(reportEpcList.size() >= 1024) {
                    cachePool.release(reportEpcList.poll());
                }
                reportEpcList.add(cacheNode);
            }
        };

        ca.setRequestor(rq);
        ca.setNeedNotifyRequestor(false);
        ca.setResponseValidator(rvd);
        ca.setReportUtilizer(reportUtilizer);
        return doRequest(0xa001);

    }

    public int GetReadXReportList(ReadXList readXList) {
        int listNum = 0;
        while(true) {
            CacheNode  cacheNode = null;
            try {
                cacheNode = reportEpcList.poll(3000,TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return 8;
            }
            if(cacheNode == null){
                break;
            }

            System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 8);

            ReadX readX = new ReadX();
            String[] equipmentTypeArray = new String[]{
                    " ", "", "",
                    "", "",
                    "", "", "",
                    "", "",
                    ""
            };
            // unknown type codes are reported as their number
            if(cacheNode.getBuffer()[0] < 0 || cacheNode.getBuffer()[0] >= equipmentTypeArray.length){
                readX.setEquipmentType("" + cacheNode.getBuffer()[0]);
            }else {
                readX.setEquipmentType(equipmentTypeArray[cacheNode.getBuffer()[0]]);
            }
            readX.setEquipmentCode(Utils.bytesToHexString(cacheNode.getBuffer(), 1, 12));

            readX.setIpAddress(Utils.fourBytesToString(cacheNode.getBuffer(), 13));
            readX.setSubnetMask(Utils.fourBytesToString(cacheNode.getBuffer(), 17));
            readX.setGateWay(Utils.fourBytesToString(cacheNode.getBuffer(), 21));
            readXList.getReadXArrayList().add(readX);
            listNum++;
            readXList.setReadXNum(listNum);
            cachePool.release(cacheNode);
        }
        return 0;

    }


    public int UDPReviseIP(ReadX readX) {
        CmdActor ca = cmdActors.get(0xa002);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {

            @Override
            public boolean validate() {
                if(readX == null) return false;
                if(readX.getEquipmentCode().length() != 24) return false;

                if(readX.getGateWay().length() != 11
                   || readX.getIpAddress().length() != 11
                   || readX.getSubnetMask().length() != 11) return false;
                return true;
            }
        };

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] buff = new byte[31];
                byte[] cmdType = new byte[]{};
                byte[] equipmentCode = Utils.hexStrToBytes(readX.getEquipmentCode());
                byte[] IpAddress =Utils.stringToFourBytes(readX.getIpAddress());
                byte[] SubnetMask =Utils.stringToFourBytes(readX.getSubnetMask());
                byte[] GateWay =Utils.stringToFourBytes(readX.getGateWay());
                System.arraycopy(cmdType,0,buff,0,7);
                System.arraycopy(equipmentCode,0,buff,7,12);
                System.arraycopy(IpAddress,0,buff,19,4);
                System.arraycopy(SubnetMask,0,buff,23,4);
                System.arraycopy(GateWay,0,buff,27,4);

                byte[] frame  = Utils.cal_crc16(buff, 31);
                return writeRequest(0xa002, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        };


        ca.setRequestor(rq);
        ca.setNeedNotifyRequestor(true);
        ca.setResponseValidator(rvd);
        return doRequest(0xa002);

    }

	public int getVisitorsFlowrate(byte[] value) {
		if(value.length < 10) {
			return 5;
		}
		CmdActor ca = cmdActors.get(0xaa02);


		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {

				byte[] frame  = Utils.cal_crc16(new byte[]{}, 7);
				return writeRequest(0xaa02, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				value[0] = (byte)(cacheNode.getBufferSize() - 7);
				int len = Math.min((value[0] & 0xFF) - 1, value.length - 1);
				if (len < (value[0] & 0xFF) - 1) {
					value[0] = (byte) (len + 1);
				}
				System.arraycopy(cacheNode.getBuffer(), 6, value, 1, Math.max(len, 0));
			}
		};

		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xaa02);
	}

	public int getVisitorsFlowrate(AtomicLong intNum, AtomicLong outNum) {
		CmdActor ca = cmdActors.get(0xaa02);


		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {

				byte[] frame  = Utils.cal_crc16(new byte[]{}, 7);
				return writeRequest(0xaa02, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				// two little-endian 32-bit counters: in, then out
				System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 8);
				intNum.set((long)(((cacheNode.getBuffer()[0] & 0xff) + ((cacheNode.getBuffer()[1] & 0xff) << 8) + ((cacheNode.getBuffer()[2] & 0xff) << 16) + ((cacheNode.getBuffer()[3] & 0xff) << 24))));
				outNum.set((long) (((cacheNode.getBuffer()[4] & 0xff) + ((cacheNode.getBuffer()[5] & 0xff) << 8) + ((cacheNode.getBuffer()[6] & 0xff) << 16) + ((cacheNode.getBuffer()[7] & 0xff) << 24))));
			}
		};

		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xaa02);
	}
}
