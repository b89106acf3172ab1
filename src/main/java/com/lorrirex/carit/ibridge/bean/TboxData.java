/*
 * Gson target for the JSON that BlueToothMsgHelper.EncodeCarStatusIncept stores. Each field name
 * must match its JSON key exactly, underscores included, or the value stays null or 0. Doors,
 * lights and other flags are nested objects, and the rest are flat numbers or strings.
 */
package com.lorrirex.carit.ibridge.bean;

/**
 * Car state read from the T-box over Bluetooth, kept as JSON (Gson) under the preference
 * "tboxData". Light and other flags are "1" on and "0" off.
 */
public class TboxData {
	private FiveDoorStatus fiveDoorStatus;
	private LightStatus lightStatus;
	private OtherStatus otherStatus;
	/**
	 * Decimal text of a two-byte big-endian value, so the bytes 0x0B 0xB8 give "3000".
	 */
	private String engineSpeed;
	private int engine_status;
	/**
	 * The raw byte. The helper also saves it as two-digit text in the preference "engine_status"
	 * to spot changes.
	 */
	private int fire_status;
	private int lock_status;
	/**
	 * Already offset: the raw byte minus 40, so a byte of 130 reads as 90 and a byte of 0 reads as
	 * -40.
	 */
	private int engineTemperature;
	private int speed;
	/**
	 * Four bytes, big-endian, so 00 00 01 00 gives 256.
	 */
	private int driveDistance;

	public FiveDoorStatus getFiveDoorStatus() {
		return fiveDoorStatus;
	}

	public LightStatus getLightStatus() {
		return lightStatus;
	}

	public OtherStatus getOtherStatus() {
		return otherStatus;
	}

	public String getEngineSpeed() {
		return engineSpeed;
	}

	public int getEngine_status() {
		return engine_status;
	}

	public int getFire_status() {
		return fire_status;
	}

	public int getLock_status() {
		return lock_status;
	}

	public int getEngineTemperature() {
		return engineTemperature;
	}

	public int getSpeed() {
		return speed;
	}

	public int getDriveDistance() {
		return driveDistance;
	}

	public static class LightStatus {
		private String light_far;
		private String light_near;
		private String light_fog;
		private String light_position;

		public String getLight_far() {
			return light_far;
		}

		public String getLight_near() {
			return light_near;
		}

		public String getLight_fog() {
			return light_fog;
		}

		public String getLight_position() {
			return light_position;
		}
	}

	public static class OtherStatus {
		private String handBrake;
		private String compressor;
		private String fan;
		private String backDefrost;

		public String getHandBrake() {
			return handBrake;
		}

		public String getCompressor() {
			return compressor;
		}

		public String getFan() {
			return fan;
		}

		public String getBackDefrost() {
			return backDefrost;
		}
	}
}
