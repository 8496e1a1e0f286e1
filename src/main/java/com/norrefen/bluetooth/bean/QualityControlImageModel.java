/*
 * Mutable holder for one frame of an image tied to a quality-control parameter. It carries the
 * parameter name and value, a record number and an image type, plus this frame's index among
 * totalFrames and its bytes. The full constructor and setImageData store the array reference
 * itself, and getImageData returns that same array, so a change made through any of these
 * references shows up in the others.
 */
package com.norrefen.bluetooth.bean;

public class QualityControlImageModel {
	
	private String paramName;
	private String paramValue;
	private int recordNumber;
	private int imageType;
	/**
	 * Frame count and frame index are stored as given; nothing here checks that frameNumber lies
	 * within totalFrames.
	 */
	private int totalFrames;
	private int frameNumber;
	private byte[] imageData;

	public int getFrameNumber() {
		return frameNumber;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public int getImageType() {
		return imageType;
	}

	public String getParamName() {
		return paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public int getTotalFrames() {
		return totalFrames;
	}

	public void setFrameNumber(int frameNumber) {
		this.frameNumber = frameNumber;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public void setRecordNumber(int recordNumber) {
		this.recordNumber = recordNumber;
	}

	public void setTotalFrames(int totalFrames) {
		this.totalFrames = totalFrames;
	}

	public QualityControlImageModel(String paramName, String paramValue,
			int recordNumber, int imageType, int totalFrames, int frameNumber,
			byte[] imageData) {
		super();
		this.paramName = paramName;
		this.paramValue = paramValue;
		this.recordNumber = recordNumber;
		this.imageType = imageType;
		this.totalFrames = totalFrames;
		this.frameNumber = frameNumber;
		this.imageData = imageData;
	}

	/**
	 * No-argument constructor leaves the strings and imageData null and the numbers zero until the
	 * setters fill them.
	 */
	public QualityControlImageModel() {
	}

}
