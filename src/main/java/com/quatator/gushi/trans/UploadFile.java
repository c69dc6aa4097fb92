package com.quatator.gushi.trans;

/**
 * multipart 上传中的文件部分。
 */
public class UploadFile {
	public byte[] data;
	public String fileName;
	public String fieldName;
	public String contentType;

	public UploadFile(byte[] data, String fileName, String fieldName, String contentType) {
		this.data = data;
		this.fileName = fileName;
		this.fieldName = fieldName;
		this.contentType = contentType;
	}
}
