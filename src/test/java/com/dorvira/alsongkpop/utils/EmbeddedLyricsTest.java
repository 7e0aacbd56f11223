/*
 * Builds minimal MP4 and ID3v2 files byte by byte and checks what EmbeddedLyrics.extractLyrics
 * returns for them. The MP4 test nests a lyrics atom in moov, udta, meta and ilst. The MP3 test
 * puts a USLT frame inside the tag and then after an empty tag. In both formats each newline of
 * the text comes back doubled and preceded by an extra blank pair, and a file without lyrics gives
 * null.
 */
package com.dorvira.alsongkpop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedLyricsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private File write(String name, byte[] data) throws Exception {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private static byte[] atom(String type, byte[]... bodies) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] part : bodies)
			body.write(part);
		byte[] name = type.getBytes("ISO-8859-1");
		return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(name).put(body.toByteArray()).array();
	}

	@Test
	public void readsTheLyricsAtomOfAnMp4File() throws Exception {
		byte[] text = "First line\nSecond line".getBytes(UTF8);
		// The 8 bytes before the text are the data atom's type and locale fields.
		byte[] data = atom("data", new byte[] { 0, 0, 0, 1, 0, 0, 0, 0 }, text);
		byte[] ilst = atom("ilst", atom("\u00a9lyr", data));
		// meta carries 4 bytes of version and flags before its child atoms.
		byte[] moov = atom("moov", atom("udta", atom("meta", new byte[4], ilst)));
		File file = write("song.m4a", concat(atom("ftyp", "M4A ".getBytes(UTF8)), moov));

		// Traced: "First line\nSecond line" comes back as "\n\nFirst line\n\nSecond line".
		assertEquals("\n\nFirst line\n\nSecond line", EmbeddedLyrics.extractLyrics(file));
		assertNull(EmbeddedLyrics.extractLyrics(write("none.m4a", atom("ftyp", new byte[64]))));
	}

	@Test
	public void readsTheUnsyncedLyricsFrameInsideTheId3Tag() throws Exception {
		byte[] text = "Hello\nWorld".getBytes(UTF8);
		// USLT body: encoding 3 (UTF-8), language, empty descriptor, text
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(3);
		body.write("eng".getBytes(UTF8));
		body.write(0);
		body.write(text);
		// The frame header is the id, a 4-byte big-endian size and two zero flag bytes, which the
		// 6-byte buffer leaves empty.
		byte[] frame = concat("USLT".getBytes(UTF8), ByteBuffer.allocate(6).putInt(body.size()).array(), body.toByteArray());
		byte[] padding = new byte[2048];
		int tagSize = frame.length + padding.length;
		// The size bytes hold 7 bits each, and only the last two are filled, so tagSize must stay
		// under 16384. Worked: body 1+3+1+11 = 16, frame 10+16 = 26, tagSize 26+2048 = 2074, bytes
		// 16 (2074 >> 7) and 26 (2074 & 0x7f).
		byte[] header = { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (tagSize >> 7), (byte) (tagSize & 0x7f) };
		File file = write("song.mp3", concat(header, frame, padding));

		assertEquals("\n\nHello\n\nWorld", EmbeddedLyrics.extractLyrics(file));

		// the same frame after the tag, in the audio data, is not lyrics
		byte[] emptyTag = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 };
		assertNull(EmbeddedLyrics.extractLyrics(write("audio.mp3", concat(emptyTag, frame, padding))));
	}

	/**
	 * Joins the parts in order into one array.
	 */
	private static byte[] concat(byte[]... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts)
			out.write(part);
		return out.toByteArray();
	}
}
