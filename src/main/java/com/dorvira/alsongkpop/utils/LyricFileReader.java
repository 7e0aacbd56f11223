/*
 * Reads a timed lyric file into one string: four newlines, then the time-tagged lines joined by
 * <br>. The file is read through BomAwareInputStream, which is given EUC-KR, using the charset
 * that stream reports. Lines without a time tag are dropped. A missing file or any read error
 * gives null.
 */
package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.utils.encoding.BomAwareInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class LyricFileReader {

	public static String readLyrics(File file) {
		String ret = null;
		BufferedReader bufferedReader = null;
		FileInputStream fis = null;
		if (file.exists()) {
			StringBuffer fileContents = new StringBuffer();
			Charset charset = Charset.forName("EUC-KR");

			try {
				fis = new FileInputStream(file);
				BomAwareInputStream bis = new BomAwareInputStream(fis, charset);
				InputStreamReader isr = new InputStreamReader(bis,
						bis.charset);
				bufferedReader = new BufferedReader(isr);

				String tempStr = "";

				// skip lines until the first time info line
				while (tempStr != null) {
					tempStr = bufferedReader.readLine();

					if (tempStr != null && tempStr.length() >= 10) {
						// parse tempStr

						// substitue '\n' character
						tempStr = tempStr.replaceAll("\n", "").replaceAll(
								"<br>", "");

						try {
							Integer.parseInt(tempStr.substring(1, 3));
						} catch (NumberFormatException e) {
							// Exception Occur
							// It is not TimeInfo string
							continue;
						}
						break;
					}
				}

				fileContents.append("\n\n\n\n");

				// Reading stops at end of file or at the first line shorter than 10 characters,
				// even if timed lines follow it.
				while (tempStr != null && tempStr.length() >= 10) {
					// parse tempStr
					try {
						Integer.parseInt(tempStr.substring(1, 3));
						// For [00:12.34]text these checks read 00 and 12.34.
						Float.parseFloat(tempStr.substring(4, 9));
					} catch (NumberFormatException e) {
						tempStr = bufferedReader.readLine();
						if (tempStr != null) {
							tempStr = tempStr.replaceAll("\n", "")
									.replaceAll("<br>", "");
						}
						continue;
					}

					fileContents.append(tempStr).append("<br>");

					tempStr = bufferedReader.readLine();
					if (tempStr != null) {
						tempStr = tempStr.replaceAll("\n", "").replaceAll(
								"<br>", "");
					}
				}

				int lastIndex = fileContents.length();
				// Removes the trailing <br>. When no timed line was found, this deletes the four
				// newlines instead and leaves an empty string.
				fileContents.delete(lastIndex - "<br>".length(), lastIndex);

				bufferedReader.close();
				isr.close();
				bis.close();
				fis.close();
			} catch (Exception e) {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception ignored) {
					}
				}
				return null;
			}
			ret = fileContents.toString();
		}

		return ret;
	}
}
