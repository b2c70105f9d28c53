package com.obtaren.msms.persistency;

import java.io.Serializable;

/**
 * One piece of a file moved between the GUI and the engine: the file's name, where the piece
 * starts, its bytes, and how many bytes of the file follow it.
 */
public class FileDataChunk implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private int offset;
	private byte[] data;
	private int bytesRead;
	private int bytesLeft;

	public FileDataChunk(String name, int offset) {
		this.name = name;
		this.offset = offset;
	}

	public String getName() {
		return name;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * How many bytes of data belong to this piece.
	 */
	public int getBytesRead() {
		return bytesRead;
	}

	public void setBytesRead(int bytesRead) {
		this.bytesRead = bytesRead;
	}

	/**
	 * How many bytes of the file follow this piece; 0 for the last piece.
	 */
	public int getBytesLeft() {
		return bytesLeft;
	}

	public void setBytesLeft(int bytesLeft) {
		this.bytesLeft = bytesLeft;
	}
}
