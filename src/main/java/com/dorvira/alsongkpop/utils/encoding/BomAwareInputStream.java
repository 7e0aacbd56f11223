/*
 * Wraps a stream and checks its first bytes once, in the constructor, for a UTF-8, UTF-16LE or
 * UTF-16BE byte order mark. The public charset field then names the detected encoding or the
 * caller's default. Every later read and close passes through a pushback stream, which first hands
 * back the peeked bytes that were not part of a mark.
 */
package com.dorvira.alsongkpop.utils.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;

/**
 * Skips a leading byte order mark and sets charset to the encoding it names; without a mark the
 * given charset is kept and no byte is skipped.
 */
public final class BomAwareInputStream extends InputStream {
	public final Charset				charset;
	private final PushbackInputStream	in;

	public BomAwareInputStream(InputStream stream, Charset defaultCharset) throws IOException {
		in = new PushbackInputStream(stream, 3);
		byte[] bom = new byte[3];
		int read = 0;
		while (read < 3) {
			int n = in.read(bom, read, 3 - read);
			if (n <= 0)
				break;
			read += n;
		}

		int skip = 0;
		Charset detected = defaultCharset;
		if (read >= 3 && (bom[0] & 0xff) == 0xEF && (bom[1] & 0xff) == 0xBB && (bom[2] & 0xff) == 0xBF) {
			detected = Charset.forName("UTF-8");
			skip = 3;
		} else if (read >= 2 && (bom[0] & 0xff) == 0xFF && (bom[1] & 0xff) == 0xFE) {
			detected = Charset.forName("UTF-16LE");
			skip = 2;
		} else if (read >= 2 && (bom[0] & 0xff) == 0xFE && (bom[1] & 0xff) == 0xFF) {
			detected = Charset.forName("UTF-16BE");
			skip = 2;
		}
		// Example: a stream starting EF BB 41 reads 3 bytes, matches no mark, skip stays 0, and
		// all three bytes are pushed back; a pushback size of 3 covers the largest push.
		if (read > skip)
			in.unread(bom, skip, read - skip);
		charset = detected;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return in.read(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
