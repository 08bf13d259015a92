package com.evvivik.readlib.impl;

import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;
import java.util.Objects;

public class Device {

	private byte[] myUID = null;

	// Command Processor
	private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<Integer, CmdActor>();

	private volatile int lastError = -1;

	public int LockDSFID_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45354);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 10 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[0];

				byte[] value1 = null;

				byte slotsMode = value[1];

				if (slotsMode == -95)
					value1 = new byte[16];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[8];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45354, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45354);
	}

	public int LockDSFID_15693(final int adrMode, final int slotsMode,
			final byte[] uid) {
		CmdActor actor = this.cmdActors.get(45354);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null) && (uid.length == 8);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[16];
				byte[] devAddr = new byte[0];

				System.arraycopy(devAddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = -95;

				System.arraycopy(uid, 0, value, 8, 8);

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45354, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45354);
	}

	public int LockDSFID_15693(final int adrMode, final int slotsMode) {
		CmdActor actor = this.cmdActors.get(45354);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 162) || (slotsMode == 163);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[8];
				byte[] devaddr = new byte[0];

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45354, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45354);
	}

	public int LockDSFID_15693New(int adrMode, int slotsMode) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return LockDSFID_15693(adrMode, slotsMode, this.myUID);
			}
			return -5;
		case 162:
		case 163:
			return LockDSFID_15693(adrMode, slotsMode);
		}
		return -5;
	}

	public int WriteAFI_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45351);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 11 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[0];

				byte[] value1 = null;

				byte slotsMode = value[1];

				if (slotsMode == -95)
					value1 = new byte[17];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[9];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45351, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45351);
	}

	public int WriteAFI_15693(final int adrMode, final int slotsMode,
			final byte[] uid, final int AFI) {
		CmdActor actor = this.cmdActors.get(45351);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null)
						&& (uid.length == 8) && (AFI <= 255)
						&& (AFI >= 0);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[17];
				byte[] devaddr = new byte[0];

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = -95;

				System.arraycopy(uid, 0, value, 8, 8);
				value[16] = (byte) AFI;

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45351, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45351);
	}

	public int WriteAFI_15693(final int adrMode, final int slotsMode, final int AFI) {
		CmdActor actor = this.cmdActors.get(45351);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (((slotsMode == 162) || (slotsMode == 163)))
						&& (AFI <= 255) && (AFI >= 0);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[9];
				byte[] devaddr = new byte[0];

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;

				value[8] = (byte) AFI;
				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45351, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45351);
	}

	public int WriteAFI_15693New(int adrMode, int slotsMode, int AFI) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return WriteAFI_15693(adrMode, slotsMode, this.myUID, AFI);
			}
			return -5;
		case 162:
		case 163:
			return WriteAFI_15693(adrMode, slotsMode, AFI);
		}
		return -5;
	}

	public int LockAFI_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45352);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 10 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[0];

				byte[] value1 = null;

				byte slotsMode = value[1];

				if (slotsMode == -95)
					value1 = new byte[16];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[8];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45352, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45352);
	}

	public int LockAFI_15693(final int adrMode, final int slotsMode,
			final byte[] uid) {
		CmdActor actor = this.cmdActors.get(45352);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null) && (uid.length == 8);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[16];
				byte[] devaddr = new byte[0];

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = -95;

				System.arraycopy(uid, 0, value, 8, 8);

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45352, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45352);
	}

	public int LockAFI_15693(final int adrMode, final int slotsMode) {
		CmdActor actor = this.cmdActors.get(45352);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 162) || (slotsMode == 163);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[8];
				byte[] devaddr = new byte[0];

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45352, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45352);
	}

	public int LockAFI_15693New(int adrMode, int slotsMode) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return LockAFI_15693(adrMode, slotsMode, this.myUID);
			}
			return -5;
		case 162:
		case 163:
			return LockAFI_15693(adrMode, slotsMode);
		}
		return -5;
	}

	public int enableEAS_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45474);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 10 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[0];

				byte[] value1 = null;

				byte slotsMode = value[1];

				if (slotsMode == -95)
					value1 = new byte[16];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[8];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45474, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45474);
	}

	public int enableEAS_15693(final int adrMode, final int slotsMode,
			final byte[] uid) {
		CmdActor actor = this.cmdActors.get(45474);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null) && (uid.length == 8);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] cmd = new byte[16];
				byte[] devaddr = new byte[0];

				System.arraycopy(devaddr, 0, cmd, 0, 6);

				cmd[6] = (byte) adrMode;
				cmd[7] = -95;

				System.arraycopy(uid, 0, cmd, 8, 8);

				byte[] crc16 = Utils.cal_crc16(cmd, cmd.length);

				return Device.this.writeRequest(45474, crc16, 0,
						crc16.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		return doRequest(45474);
	}

	public int enableEAS_15693(final int adrMode, final int slotsMode) {
		CmdActor actor = this.cmdActors.get(45474);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 162) || (slotsMode == 163);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[8];
				byte[] devaddr = new byte[0];
				System.arraycopy(devaddr, 0, value, 0, 6);
				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;
				byte[] cmd = Utils.cal_crc16(value, value.length);
				return Device.this.writeRequest(45474, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		return doRequest(45474);
	}

	public int enableEAS_15693New(int adrMode, int slotsMode) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return enableEAS_15693(adrMode, slotsMode, this.myUID);
			}
			return -5;
		case 162:
		case 163:
			return enableEAS_15693(adrMode, slotsMode);
		}
		return -5;
	}
}
