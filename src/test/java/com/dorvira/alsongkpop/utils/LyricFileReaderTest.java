/*
 * Checks that LyricFileReader reads a file's text encoding from a leading byte order mark, or
 * reads it as EUC-KR when there is none, and leaves the mark out of the result. The read helper
 * writes the mark and the encoded text into a new temporary file and reads it back.
 */
package com.dorvira.alsongkpop.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class LyricFileReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String read(byte[] bom, String text, String charset) throws Exception {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bom);
		out.write(text.getBytes(charset));
		out.close();
		return LyricFileReader.readLyrics(file);
	}

	@Test
	public void aByteOrderMarkChoosesTheEncodingAndIsNotRead() throws Exception {
		String lrc = "[ti:노래]\n[00:01.00]사랑해\n[00:05.50]안녕\n";
		// The [ti:] line drops out and four newlines lead. The timed lines are joined by <br>,
		// with none after the last.
		String expected = "\n\n\n\n[00:01.00]사랑해<br>[00:05.50]안녕";
		assertEquals(expected, read(new byte[0], lrc, "EUC-KR"));
		assertEquals(expected, read(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, lrc, "UTF-8"));
		assertEquals(expected, read(new byte[] { (byte) 0xFF, (byte) 0xFE }, lrc, "UTF-16LE"));
	}
}
