package com.lorrirex.common.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file-transfer request whose body is always a FileBody. Every setter here casts getBodyData()
 * to FileBody.
 */
public class FileDataParam extends DataParam {
	private static final long serialVersionUID = -6998688996310417776L;

	/**
	 * Replacing the body with another BodyData type would make every setter below throw
	 * ClassCastException.
	 */
	public FileDataParam() {
		setBodyData(new FileBody());
	}

	public void setGuid(String guid) {
		((FileBody) this.getBodyData()).setGuid(guid);
	}

	public void setCompressType(String compressType) {
		((FileBody) this.getBodyData()).setCompressType(compressType);
	}

	public void setModuleCode(String moduleCode) {
		((FileBody) this.getBodyData()).setModuleCode(moduleCode);
	}

	public void setFileType(String fileType) {
		((FileBody) this.getBodyData()).setFileType(fileType);
	}

	public void setFileSize(String fileSize) {
		((FileBody) this.getBodyData()).setFileSize(fileSize);
	}

	public void setFileSecurityLevel(String fileSecurityLevel) {
		((FileBody) this.getBodyData()).setFileSecurityLevel(fileSecurityLevel);
	}

	public void setDataPacketCount(String dataPacketCount) {
		((FileBody) this.getBodyData()).setDataPacketCount(dataPacketCount);
	}

	public void setDataPacketCurrent(String dataPacketCurrent) {
		((FileBody) this.getBodyData()).setDataPacketCurrent(dataPacketCurrent);
	}

	public void setContent(String content) {
		((FileBody) this.getBodyData()).setContent(content);
	}

	/**
	 * Builds the outer envelope by hand. The key "protocolvesion" is written as spelled. encrytype
	 * goes out as a quoted string of the cipher value. getCipherType() must be non-null or this
	 * throws NullPointerException.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("{");
		buffer.append("\"protocolvesion\":\"").append(this.getProtocolVesion())
				.append("\",").append("\"encrytype\":\"")
				.append(this.getCipherType().value()).append("\",")
				.append("\"data\":").append(super.toString()).append("}");
		return buffer.toString();
	}

	class FileBody extends BodyData {
		private static final long serialVersionUID = -6435302000906704490L;

		FileBody() {
			super();
		}

		/** 文件标识 */
		String guid = "";
		/** 压缩算法描述字符串 */
		String compressType = "";
		/** 模块代码 */
		String moduleCode = "";
		/** 文件格式 */
		String fileType = "";
		/** 所传文件的大小 */
		String fileSize = "";
		/** 文件密级 */
		String fileSecurityLevel = "";
		/** 数据包总个数 */
		String dataPacketCount = "";
		/** 当前数据包 */
		String dataPacketCurrent = "";
		/** 文件内容 */
		String content = "";

		/**
		 * @return the guid
		 */
		public String getGuid() {
			return guid;
		}

		/**
		 * @param guid
		 *            the guid to set
		 */
		public void setGuid(String guid) {
			this.guid = guid;
		}

		/**
		 * @return the compressType
		 */
		@JsonProperty("compresstype")
		public String getCompressType() {
			return compressType;
		}

		/**
		 * @param compressType
		 *            the compressType to set
		 */
		public void setCompressType(String compressType) {
			this.compressType = compressType;
		}

		/**
		 * @return the moduleCode
		 */
		@JsonProperty("modulecode")
		public String getModuleCode() {
			return moduleCode;
		}

		/**
		 * @param moduleCode
		 *            the moduleCode to set
		 */
		public void setModuleCode(String moduleCode) {
			this.moduleCode = moduleCode;
		}

		/**
		 * @return the fileType
		 */
		@JsonProperty("filetype")
		public String getFileType() {
			return fileType;
		}

		/**
		 * @param fileType
		 *            the fileType to set
		 */
		public void setFileType(String fileType) {
			this.fileType = fileType;
		}

		/**
		 * @return the fileSize
		 */
		@JsonProperty("filesize")
		public String getFileSize() {
			return fileSize;
		}

		/**
		 * @param fileSize
		 *            the fileSize to set
		 */
		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		/**
		 * @return the fileSecurityLevel
		 */
		@JsonProperty("fileseculevel")
		public String getFileSecurityLevel() {
			return fileSecurityLevel;
		}

		/**
		 * @param fileSecurityLevel
		 *            the fileSecurityLevel to set
		 */
		public void setFileSecurityLevel(String fileSecurityLevel) {
			this.fileSecurityLevel = fileSecurityLevel;
		}

		/**
		 * @return the dataPacketCount
		 */
		@JsonProperty("datapacketcount")
		public String getDataPacketCount() {
			return dataPacketCount;
		}

		/**
		 * @param dataPacketCount
		 *            the dataPacketCount to set
		 */
		public void setDataPacketCount(String dataPacketCount) {
			this.dataPacketCount = dataPacketCount;
		}

		/**
		 * @return the dataPacketCurrent
		 */
		@JsonProperty("datapacketcurrent")
		public String getDataPacketCurrent() {
			return dataPacketCurrent;
		}

		/**
		 * @param dataPacketCurrent
		 *            the dataPacketCurrent to set
		 */
		public void setDataPacketCurrent(String dataPacketCurrent) {
			this.dataPacketCurrent = dataPacketCurrent;
		}

		/**
		 * @return the content
		 */
		public String getContent() {
			return content;
		}

		/**
		 * @param content
		 *            the content to set
		 */
		public void setContent(String content) {
			this.content = content;
		}

	}

}
