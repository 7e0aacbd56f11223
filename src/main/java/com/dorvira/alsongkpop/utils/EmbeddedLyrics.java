/*
 * Pulls lyrics out of a local audio file, chosen by its extension: for .mp3 it reads the USLT
 * frame located by AlsongUtils.findFrameOffset, and for .mp4/.m4a it walks the moov, udta, meta,
 * ilst and ©lyr boxes down to a data box. The mp3 path reads a 10-byte header and the next 1024
 * bytes. When those bytes begin with one of the knownFrames prefixes, it decodes them as a run of
 * length-prefixed UTF-16LE records. Otherwise it hands the rest of the frame to readId3Lyrics,
 * with a charset picked from the encoding byte. The MP4 path hands the data box payload to
 * readMp4Lyrics as UTF-8, and a missing file, unknown extension, or missing frame or box gives
 * null.
 */
package com.dorvira.alsongkpop.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class EmbeddedLyrics {
	
	/**
	 * Byte prefixes compared against the start of the 1024-byte block read after the frame header;
	 * a match selects the record-by-record decoding below. Every entry begins with the three bytes
	 * of frameHeader.
	 */
	private static final byte[][] knownFrames = new byte[][] {
		new byte[] { 0x29, 0x00, 0x5b, 0x4d, 0x5f, 0x43, 0x49, 0x54, 0x59, 0x5d },
		new byte[] { 0x29, 0x00, 0x5b, 0x76, 0x69, 0x6c, 0x69, 0x76, 0x20 }, 
		new byte[] { 0x29, 0x00, 0x5b, 0x69, 0x41, 0x55, 0x44, 0x49, 0x4f, 0x20 }, 
		new byte[] { 0x29, 0x00, 0x5b, 0x43, 0x4f, 0x57, 0x4f, 0x4e, 0x20 }, 
		new byte[] { 0x29, 0x00, 0x5b, 0x32, 0x20, 0x4c, 0x49, 0x4e, 0x45, 0x53, 0x5d }, 
		new byte[] { 0x29, 0x00, 0x5b, 0x33, 0x20, 0x4c, 0x49, 0x4e, 0x45, 0x53, 0x5d }, 
		new byte[] { 0x29, 0x00, 0x5b, 0x59, 0x50, 0x2d }, 
		new byte[] { 0x29, 0x00, 0x5b, 0x59, 0x48, 0x2d } 
	};
	
	/**
	 * Shared prefix of every knownFrames entry; a block that starts with it but yields no text
	 * makes extractLyrics return null instead of falling back to readId3Lyrics.
	 */
	private static final byte[] frameHeader = new byte[] { 0x29, 0x00, 0x5b };
	
	public static String extractLyrics(File file) {
		if(file.exists() == false) 
			return null;
		
		final String filename = file.getAbsolutePath().toLowerCase();
		
		if(filename.endsWith(".mp3")) {
			// Used below as a big-endian size at indexes 0 to 3 and an encoding byte at index 6.
			byte[] buffer = new byte[10];
			int numRead;
			int offset;			
			
			// The returned offset is the number of bytes skipped before the 10-byte header read.
			offset = AlsongUtils.findFrameOffset(file, "USLT", false);
			if(offset == -1)
				return null;
			
			byte[] ldata = null;
			
			ldata = new byte[1024];
			FileInputStream fis = null;
			
			try {
				fis = new FileInputStream(file);
				
				if(offset > 0) 
					fis.skip(offset);
				
				// Header first, then exactly 1024 bytes into ldata, looping because read may
				// return fewer bytes than asked.
				fis.read(buffer);
				numRead = 0;
				while(numRead != 1024) {
					int bytes = fis.read(ldata, numRead, 1024 - numRead);
					if(bytes <= 0) break;
					numRead += bytes;
				}
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				
				return null;
			}
			catch (IOException e) {
				e.printStackTrace();
				
				return null;
			}
			
			// A file ending within 1034 bytes of offset (10 header plus 1024) gives no result at
			// all, not even the readId3Lyrics fallback.
			if(numRead != 1024) {
				try { fis.close(); } catch(IOException ie) {
					ie.printStackTrace();
				}
				
				return null;
			}
			
			boolean match = false;
			// Stops at the first prefix that matches in full, so match is true only when some
			// prefix matched.
			for(int i = 0; i < knownFrames.length; i++) {
				match = true;
				
				for(int j = 0; j < knownFrames[i].length; j++) {
					if(ldata[j] != knownFrames[i][j]) {
						match = false;
						break;
					}
				}
				
				if(match) break;
			}
			
			if(match) {
				StringBuffer buf = new StringBuffer();
				int i, j, size;
				// readMore keeps its value between passes, so a pass that runs off the end keeps refilling
				boolean bad = false, readMore = false;
				
				// Records start at index 66; each is a type byte of 8 or 7, a zero byte, three
				// more bytes, a one-byte length and that many bytes of text, so the next record is
				// size + 6 bytes on. Example: a record at 66 with length 20 puts the next at 92.
				while(true) {
					// The bound 1018 keeps the six record header bytes i to i+5 inside the block.
					for(i = 66; i < 1018; i += size + 6) {
						// A record that is not type 7 or 8 ends the list: four zero bytes after
						// collected text mean a normal end, anything else rejects the frame.
						if((ldata[i] != 8 && ldata[i] != 7) || (ldata[i + 1] != 0)) {
							if(buf.length() != 0 && ldata[i] == 0 && ldata[i + 1] == 0 
									&& ldata[i + 2] == 0 && ldata[i + 3] == 0) {
								try { fis.close(); } catch(IOException ie) {
									ie.printStackTrace();
								}
								return buf.toString().replaceAll("<br>", "\n\n");
							}
							else {
								readMore = false;
								bad = true;
								break;
							}
						}
						
						// Type 8 text is preceded by a blank-line break; type 7 text is appended
						// with no break.
						if(ldata[i] == 8)
							buf.append("\n\n");
						
						// The length byte is signed, so lengths of 128 or more read as negative
						// and reject the frame.
						size = ldata[i + 5];					
						if(size < 0) {
							readMore = false;
							bad = true;
							break;
						}
						// Text that would reach index 1018 or beyond triggers a refill rather than
						// a partial decode.
						if(i + 5 + size >= 1018) {
							readMore = true;
							break;
						}
						
						try {
							buf.append(new String(ldata, i + 6, Math.min(size, 1024 - i - 6), "UTF-16LE"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					if(bad) {
						try { fis.close(); } catch(IOException ie) {
							ie.printStackTrace();
						}
						return null;
					}
					// The unparsed tail from i to 1023 moves down to index 66 and the stream fills
					// the rest, so the next pass restarts at 66 on the cut-off record. Example: i
					// = 1000 moves 24 bytes to 66..89 and reads 934 new bytes into 90..1023.
					if(readMore) {
						numRead = 1024 - i;
						for(j = 0; j < numRead; j++) 
							ldata[j + 66] = ldata[i + j];
						i = 66 + numRead;
						
						while(i != 1024) {
							numRead = 1024 - i;
							try { numRead = fis.read(ldata, i, numRead); }
							catch(IOException ie) {
								ie.printStackTrace();
								
								return null;
							}
							if(numRead <= 0) break;
							i += numRead;
						}
						
						if(i != 1024) {
							try { fis.close(); } catch(IOException ie) {
								ie.printStackTrace();
							}
							
							return null;
						}
						
						continue;
					}
					
					// A pass that reached 1018 with no refill pending returns what it has; an
					// empty buffer falls through to the checks below.
					if(buf.length() > 0) {
						try { fis.close(); } catch(IOException ie) {
							ie.printStackTrace();
						}
						return buf.toString().replaceAll("<br>", "\n\n");
					}
					break;
				}
			}
			
			try { fis.close(); } catch(IOException ie) {
				ie.printStackTrace();
			}
			
			// A block that starts like a knownFrames entry but produced no text gives no lyrics.
			if(frameHeader[0] == ldata[0] && frameHeader[1] == ldata[1] 
					&& frameHeader[2] == ldata[2]) 
				return null;
			
			// Each byte is masked to 0..255 so sign extension cannot leak in; example: 00 00 01 10
			// gives 272.
			int size = (((buffer[0] & 0xff) << 24) & 0xff000000) |
				(((buffer[1] & 0xff) << 16) & 0x00ff0000) |
				(((buffer[2] & 0xff) << 8) & 0x0000ff00) |
				((buffer[3] & 0xff) & 0x000000ff);
						
			// inc is the terminator width readId3Lyrics searches for, 2 for the UTF-16 charsets
			// and 1 for the others; unknown encoding values get the same charset as 0.
			int encoding = buffer[6], inc = 1;
			Charset charset = null;
			switch(encoding) {
			case 0: // ISO-8859-1
				charset = Charset.forName("EUC-KR");
				break;
			case 1:	// UTF-16
				charset = Charset.forName("UTF-16LE");
				inc = 2;
				break;
			case 2: // UTF-16 Big Endian
				charset = Charset.forName("UTF-16BE");
				inc = 2;
				break;
			case 3: // UTF-8
				charset = Charset.forName("UTF-8");
				break;
			case 4: // UTF-16LE
				charset = Charset.forName("UTF-16LE");
				inc = 2;
				break;
			default:
				charset = Charset.forName("EUC-KR");
				break;
			}
						
			// The size covers header bytes 6 to 9, which lie before offset + 10, so they are taken
			// off; example: 272 leaves 268 bytes.
			size -= 4;
			return readId3Lyrics(file, offset + 10, size, inc, charset);
		}
		else if(filename.endsWith(".mp4") || filename.endsWith(".m4a")) {
			byte[] buffer = new byte[16];
			// Each search starts past the 8-byte size and type header of the box found before it,
			// so it begins inside that parent box.
			int offset = AlsongUtils.findOffset(file, "moov", 0);
			if(offset == -1)
				return null;
			
			offset += 8;
			offset = AlsongUtils.findOffset(file, "udta", offset);
			if(offset == -1)
				return null;
			
			offset += 8;
			offset = AlsongUtils.findOffset(file, "meta", offset);
			if(offset == -1)
				return null;
			
			// meta carries 4 bytes of version and flags after its 8-byte header, hence 12.
			offset += 12;
			offset = AlsongUtils.findOffset(file, "ilst", offset);
			if(offset == -1)
				return null;
			
			offset += 8;
			offset = AlsongUtils.findOffset(file, "\u00a9lyr", offset);
			if(offset == -1)
				return null;
			
			offset += 8;
			FileInputStream fis = null;
			
			Log.v("ALSONG", "Has lyr!!");
			
			try {
				fis = new FileInputStream(file);
				
				if(offset > 0) 
					fis.skip(offset);
				
				fis.read(buffer);
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				
				return null;
			}
			catch (IOException e) {
				e.printStackTrace();
				
				return null;
			}
			
			try { fis.close(); } catch(IOException ie) {
				ie.printStackTrace();
			}
			
			int size = (((buffer[0] & 0xff) << 24) & 0xff000000) |
			(((buffer[1] & 0xff) << 16) & 0x00ff0000) |
			(((buffer[2] & 0xff) << 8) & 0x0000ff00) |
			((buffer[3] & 0xff) & 0x000000ff);
			
			// The text starts 16 bytes into the data box, past its header and the 8 bytes after
			// it, and the size shrinks to match; a 100-byte data box gives 84 bytes of text.
			if(buffer[4] == 'd' && buffer[5] == 'a' && buffer[6] == 't' && buffer[7] == 'a') {
				offset += 16;
				size -= 16;
			}
			else
				return null;
			
			return readMp4Lyrics(file, offset, size, Charset.forName("UTF-8"));
		}
		
		return null;
	}
	
	/**
	 * Returns the text between the first and second terminator, or everything after the first when
	 * there is no second; text before the first terminator is dropped, and sizes under 2 or over
	 * 10000 give null.
	 */
	private final static String readId3Lyrics(File file, int offset, int size, int inc, Charset charset) {
		FileInputStream fis = null;
		byte[] buffer;
		StringBuffer lyricBuffer = new StringBuffer("\n");
		int line_idx = 0, last_idx = 0;
		
		if(size < 2) {
			return null;
		}
		else if(size > 10000) {
			return null;
		}
		
		// Two bytes beyond size, both zero before scanning starts.
		buffer = new byte[size + 2];
		
		int numRead = 0, bread;
		
		try {
			fis = new FileInputStream(file);
			
			if(offset > 0) 
				fis.skip(offset);
			
			while(numRead != size) {
				bread = size - numRead;
				bread = fis.read(buffer, numRead, bread);
				
				if(bread <= 0)
					break;
				
				numRead += bread;
			}		
			if(numRead != size) {
				try { fis.close(); } catch(IOException ie) {
					ie.printStackTrace();
				}
				return null;
			}
			fis.close();
			
			buffer[size] = 0;
			
			// number of terminators seen so far
			int found = 0;
			// A terminator is one zero byte when inc is 1, or an aligned pair of zero bytes when
			// inc is 2; the bound keeps i + 1 inside the data for pairs.
			for(int i = 0; i < size - inc + 1; i += inc) {
				if(buffer[i] == 0 && ((inc & 1) != 0 || buffer[i + 1] == 0)) {
					if(++found == 1) 
						last_idx = i + inc;
					else if(found == 2) { 
						// Two adjacent terminators leave found at 0, so the method returns null.
						line_idx = i - last_idx;
						if(line_idx > 0) {
							lyricBuffer.append(new String(buffer, last_idx, Math.min(line_idx, size + 2 - last_idx), charset.name()));
							last_idx = i + inc;
							break;
						}
						found = 0;
						break;
					}					
				}
			}

			// Example with inc 1 and size 9: bytes a, b, 0 and six text bytes set last_idx to 3
			// and decode bytes 3 to 8.
			if(found == 1 && last_idx < size) {
				found++;
				lyricBuffer.append(new String(buffer, last_idx, size - last_idx, charset.name()));
			}

			if(found == 2) {
				// The leading newline of lyricBuffer becomes a break too, so results start with
				// two newlines; each CR/LF run and each <br> becomes a blank-line break.
				String lyrics = lyricBuffer.toString().replaceAll("[\n\r]+"	, "\n\n").replaceAll("<br>", "\n\n");
				lyricBuffer.delete(0, lyricBuffer.length());
				return lyrics;
			}
			
			return null;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(fis != null) {
			try { fis.close(); } catch(IOException ie) {
				ie.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Decodes size bytes at offset as one block, prefixed with two newlines and with CR/LF runs
	 * and <br> turned into blank-line breaks; sizes under 2 or over 10000 give null.
	 */
	private final static String readMp4Lyrics(File file, int offset, int size, Charset charset) {
		FileInputStream fis = null;
		byte[] buffer;
		String lyrics = null;
		
		if(size < 2) 
			return null;
		else if(size > 10000)
			return null;
		
		buffer = new byte[size + 2];
		
		int numRead = 0, bread;
		
		try {
			fis = new FileInputStream(file);
			
			if(offset > 0) 
				fis.skip(offset);
			
			while(numRead != size) {
				bread = size - numRead;
				bread = fis.read(buffer, numRead, bread);
				
				if(bread <= 0)
					break;
				
				numRead += bread;
			}		
			if(numRead != size) {
				try { fis.close(); } catch(IOException ie) {
					ie.printStackTrace();
				}
				return null;
			}			
			lyrics = new String(buffer, 0, size, charset.name());
			lyrics = "\n\n" + lyrics.replaceAll("[\n\r]+"	, "\n\n").replaceAll("<br>", "\n\n");
			fis.close();
			
			return lyrics;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// lyrics is set only after a full decode, so an exception from close still returns the
		// text, while an earlier failure returns null.
		return lyrics;
	}
}
