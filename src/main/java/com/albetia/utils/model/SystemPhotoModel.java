/*
 * Holds a device photo for the photo picker: its path, its size and whether it is ticked. It is
 * Serializable, so it can be stored or passed as a serialized object.
 */
package com.albetia.utils.model;

import java.io.Serializable;

/** A photo on the device, as the photo picker lists it. */
public class SystemPhotoModel implements Serializable {
	/**
	 * A fixed id lets a serialized copy be read back as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	/** The photo's file. */
	private String filePath;
	/** The file's size in bytes. */
	private long size;
	/** Whether the user has ticked it in the picker. */
	private boolean select;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
