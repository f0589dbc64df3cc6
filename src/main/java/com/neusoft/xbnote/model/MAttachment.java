/*
 * Read-only holder for the length of a sound attachment as a long. With no setter, the length
 * stays 0 unless it is set by reflection.
 */
package com.neusoft.xbnote.model;

/**
 * A sound attachment.
 */
public class MAttachment {

	private long audioLength;

	public long getAudioLength() {
		return audioLength;
	}
}
