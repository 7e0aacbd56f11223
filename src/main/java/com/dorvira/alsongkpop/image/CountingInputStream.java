package com.dorvira.alsongkpop.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts bytes handed to the reader so UrlAlbumArtRequest can compare the total with
 * Content-Length.
 */
public final class CountingInputStream extends FilterInputStream {
	private long bytesRead = 0, markPosition = 0;
	final UrlAlbumArtRequest owner;
	
	public CountingInputStream(UrlAlbumArtRequest owner, InputStream in) {
		super(in);
		this.owner = owner;
	}

	/**
	 * Get the total number of bytes read from this stream.
	 * This is the number of bytes consumed by the reader
	 * on the other end of this stream, not the number
	 * of bytes requested from {@link #read()} or {@link #read(byte[], int, int)}. Note
	 * that {@link #mark(int)} and {@link #reset()} can affect this value.
	 * 
	 * @return A number greater than or equal to zero.
	 * @see #mark(int) {@link #reset()}
	 */
	public final synchronized long getBytesRead() {
		// Synchronized with the read methods, so the count is never seen mid-update.
		return bytesRead;
	}
	
	@Override
	public final synchronized void mark(int readlimit) {
		super.mark(readlimit);
		// track this so we can reset our counter in case they reset the stream
		markPosition = bytesRead;
	}

	@Override
	public final synchronized int read() throws IOException {
		int result = super.read();
		// -1 marks end of stream and is not counted.
		if (result >= 0) {
			// only increment if the read succeeded
			bytesRead += 1;
		}
		return result;
	}

	@Override
	public final synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int result = super.read(buffer, byteOffset, byteCount);
		if (result > 0) {
			// only count up what was actually read (but not EOFs)
			bytesRead += result;
		}
		return result;
	}

	@Override
	public final synchronized void reset() throws IOException {
		if (!markSupported()) {
			throw new IOException("Mark not supported.");
		}
		super.reset();
		// restore our byte count to the position at the mark
		bytesRead = markPosition;
	}

	@Override
	public final synchronized long skip(long byteCount) throws IOException {
		long result = super.skip(byteCount);
		if (result > 0) {
			// only count up what was actually skipped (but not EOFs)
			bytesRead += result;
		}
		return result;
	}
}
