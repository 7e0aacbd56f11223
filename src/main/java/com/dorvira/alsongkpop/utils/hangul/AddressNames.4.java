package com.dorvira.alsongkpop.utils.hangul;

import java.nio.CharBuffer;

/**
 * Static helpers over char arrays holding jamo codes in three-char lead/middle/trail groups.
 */
public final class AddressNames {

	private static void copyChars(char[] dest, int destPos, char[] src, int srcPos, int len) {
		// Copies at most the room left in dest after destPos; a zero terminator follows the copied
		// chars only when dest is longer than len.
		int max  = dest.length - destPos;
		int copyLen = Math.min(max, len);
		if (copyLen == 1)
			dest[destPos] = src[srcPos];
		else
			System.arraycopy(src, srcPos, dest, destPos, copyLen);

		if (dest.length > len) {
			dest[destPos + copyLen] = 0;
		}
	}

	// Rewrites the lead/trail pair after each three-char jamo group in place, using the conversion tables.
	private static boolean convertKana(char[] buf, int len) {
		// One-element arrays serve as mutable slots; each switch case overwrites only the slot it
		// has a replacement for.
		char[] lead = new char[1];
		char[] trail = new char[1];

		// Returns false without touching buf when len is not a multiple of 3; otherwise it always
		// returns true, even if no group changed.
		if (len % 3 != 0) {
			return false;
		}

		// pos is the third char of each group and to is the char after it, so the last group reads
		// buf[len] and some cases buf[len + 1]; buf must be longer than len.
		for (int pos = 2; pos < len; pos += 3) {
			boolean isValid;

			// This rewrite happens before the switch and whether or not the group is valid, so the
			// 0xcc case below already sees 0xa7 in place of 0xab.
			if (buf[pos - 1] == 0xab
				&& (buf[pos - 2] == 0x8e || buf[pos - 2] == 0x90
					|| buf[pos - 2] == 0x8f)) {
				buf[pos - 1] = 0xa7;
			}
			int to = pos + 1;

			lead[0] = buf[pos];
			trail[0] = buf[to];

			switch (buf[pos]) {
			case 0xc2:
				// Tables are indexed by buf[to] - 0x81, so the range 0x81..0x94 maps to entries
				// 0..19; for example, 0x85 reads entry 4. A zero entry means no replacement.
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableD3[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerE[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00)) {
						isValid = false;
					} else {
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			case 0xc3:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerF[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerG[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xc4:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerH[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerI[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xc5:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerJ[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerK[1][buf[to] - 0x81];
					isValid = true;
					if (tmp1 != 0x00)
						trail[0] = tmp1;
					if (tmp2 != 0x00)
						lead[0] = tmp2;
				} else isValid = false;
				break;

			case 0xc6:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerL[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerM[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xc7:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerN[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerO[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xc8:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerP[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerQ[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						// the following char decides the replacement trail
						switch (buf[to]) {
						case 0x8d:
							if (buf[to + 1] == 0xbd)
								tmp1 = 0x8e;
							break;

						case 0x94:
							if (buf[to + 1] == 0xbd || buf[to + 1] == 0xab)
								tmp1 = 0x90;
							break;
						default:
							break;
						}
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			case 0xc9:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerR[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerS[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = true;
				break;

			case 0xca:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerT[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerU[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xcb:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerV[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerW[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						// When buf[to] is 0x82 and the char after it is 0xbd, the trail keeps its
						// original value.
						if (buf[to] == 0x82) {
							if (buf[to + 1] != 0xbd)
								trail[0] = tmp1;
						} else
							trail[0] = tmp1;
					}
					if (tmp2 != 0x00) lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xcc:
				// The first three branches replace only the lead and take priority over the table
				// lookup; they test the group's first two chars after the 0xab rewrite above.
				if (((buf[pos - 2] == 0x89) || (buf[pos - 2] == 0x8a))
						&& (buf[pos - 1] == 0xa3) && (buf[to] == 0x84)) {
					lead[0] = 0xd1;
				} else if (((buf[pos - 2] == 0x89) || (buf[pos - 2] == 0x8a))
						&& (buf[pos - 1] == 0xa3) && (buf[to] != 0x8d) && (buf[to] != 0x94)) {
					lead[0] = 0xd3;
				} else if ((buf[pos - 2] == 0x84) && (buf[pos - 1] == 0xa7)
						&& (!matchesPrefix(buf, to, new char[] {0x8e, 0xb4, 0xc2, 0x00})
							|| !matchesPrefix(buf, to, new char[] {0x85, 0xb4, 0xd7, 0x00})
							|| !matchesPrefix(buf, to, new char[] {0x8e, 0xa7, 0xc2, 0x00}))) {
					lead[0] = 0xd3;
				} else if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerX[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerY[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xcd:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerZ[1][buf[to] - 0x81];
					char tmp2 = conversionTableA[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xce:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableB[1][buf[to] - 0x81];
					char tmp2 = conversionTableC[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x8d) {
							if (buf[to + 1] == 0xbd)
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xcf:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableD[1][buf[to] - 0x81];
					char tmp2 = conversionTableE[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd0:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableF[1][buf[to] - 0x81];
					char tmp2 = conversionTableG[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd1:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableH[1][buf[to] - 0x81];
					char tmp2 = conversionTableI[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						if (tmp1 != 0x00) {
							// When buf[to] is 0x82 and the char after it is 0xbd, the trail keeps
							// its original value.
							if (buf[to] == 0x82) {
								if (buf[to + 1] != 0xbd) {
									trail[0] = tmp1;
								}
							} else
								trail[0] = tmp1;
						}
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			case 0xd3:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableJ[1][buf[to] - 0x81];
					char tmp2 = conversionTableK[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			case 0xd4:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableL[1][buf[to] - 0x81];
					char tmp2 = conversionTableM[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd5:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableN[1][buf[to] - 0x81];
					char tmp2 = conversionTableO[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x94) {
							if (buf[to + 1] == 0xbd)
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd6:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableP[1][buf[to] - 0x81];
					char tmp2 = conversionTableQ[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd7:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableR[1][buf[to] - 0x81];
					if (tmp1 == 0x00) {
						isValid = false;
					} else {
						trail[0] = tmp1;
						isValid = true;
					}
				} else {
					isValid = false;
				}
				break;

			case 0xd8:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableS[1][buf[to] - 0x81];
					char tmp2 = conversionTableT[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x94) {
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
							else if ((buf[to + 1] == 0xab))
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd9:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableU[1][buf[to] - 0x81];
					char tmp2 = conversionTableV[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x94) {
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xda:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableW[1][buf[to] - 0x81];
					char tmp2 = conversionTableX[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xdb:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableY[1][buf[to] - 0x81];
					char tmp2 = conversionTableZ[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						switch (buf[to]) {
						case 0x8d:
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
							break;
						case 0x94:
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
							break;
						default:
							break;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xdc:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableAa[1][buf[to] - 0x81];
					char tmp2 = conversionTableAb[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xdd:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableAc[1][buf[to] - 0x81];
					char tmp2 = conversionTableAd[1][buf[to] - 0x81];
					if (tmp1 != 0x00)
						trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			default:
				isValid = false;
				break;
			}

			// Slots that no case changed still hold the original chars, so writing them back
			// leaves buf as it was.
			if (isValid == true) {
				buf[pos] = lead[0];
				buf[pos + 1] = trail[0];
			}
		}

		return true;
	}

	// Returns whether the run starting at start is Hangul and stores its length in pRunLen[0].
	private static boolean scanRun(char[] buf, int start, int endPos, int[] pRunLen) {
		// endPos is a count from start, not an absolute index; when it is zero or negative, the
		// result is false with a length of 0.
		boolean curGrp = false;
		pRunLen[0] = 0;

		if (endPos > 0) {
			curGrp = Hangul.isHangulSyllable(buf[start + 0]);
			pRunLen[0]++;

			for (int i = 1; i < endPos && Hangul.isHangulSyllable(buf[start + i]) == curGrp; i++) {
				pRunLen[0]++;
			}
		}
		return curGrp;
	}

	private final static boolean matchesPrefix(char[] buf, int dStart, char[] pattern) {
		// Exactly three chars are compared, so a fourth pattern element is never looked at;
		// CharBuffer.wrap throws IndexOutOfBoundsException if buf has fewer than dStart + 3 chars.
		CharBuffer bufBuf = CharBuffer.wrap(buf, dStart, 3);
		CharBuffer patBuf = CharBuffer.wrap(pattern, 0, 3);

		return bufBuf.equals(patBuf);
	}

	// Expands each lead/middle/trail jamo group into outBuf; returns the number of chars written or -1.
	private static int transliterate(char[] srcOutBuf, int srcLen,
			char[] outBuf, int outStart, int nBufSize) {
		// Because srcLen is a multiple of 3, every accepted lead has a middle and a trail inside
		// srcLen.
		if ((srcLen % 0x03) != 0)
			return -1;

		int curByteInPos = 0;
		int curByteOutPos = 0;

		// A group starts only while at least two output slots remain, so input may be left
		// unconsumed; the return value counts only what was written.
		while ((curByteInPos < srcLen) && ((curByteOutPos + 1) < nBufSize)) {
			// Lead jaso
			char leadChar = srcOutBuf[curByteInPos];
			if (!(0x82 <= leadChar && leadChar <= 0x94))
				return -1;

			int nKSLead = jamoIndex(0, srcOutBuf[curByteInPos++]);
			if (nKSLead < 0)
				return -1;

			// Entry [5] is a length. Zero means nothing is emitted, below 10 means that many chars
			// are copied from index 0, and above 10 means a zero-terminated sequence.
			if (conversionTableAf[nKSLead][5] > 0x00) {
				copyChars(outBuf, outStart + curByteOutPos,
						conversionTableAf[nKSLead], 0,
						conversionTableAf[nKSLead][5]);
				curByteOutPos += conversionTableAf[nKSLead][5];
			}

			while (true) {
				// Middle jaso
				char middleChar = srcOutBuf[curByteInPos];
				if (!((0xa3 <= middleChar && middleChar <= 0xa7)
						|| (0xaa <= middleChar && middleChar <= 0xaf)
						|| (0xb2 <= middleChar && middleChar <= 0xb7)
						|| (0xba <= middleChar && middleChar <= 0xbd)))
					return -1;

				int nKSMiddle = jamoIndex(1, srcOutBuf[curByteInPos++]);
				if (nKSMiddle < 0)
					return -1;

				if (conversionTableAf[nKSMiddle][5] > 0x00)
					copyChars(outBuf, outStart + curByteOutPos,
							conversionTableAf[nKSMiddle], 0,
							conversionTableAf[nKSMiddle][5]);

				// Unlike the lead, the middle advances the output by its length even when that
				// length is zero.
				curByteOutPos += conversionTableAf[nKSMiddle][5];

				// Trail jaso
				char trailChar = srcOutBuf[curByteInPos];
				if (!((0xc1 <= trailChar && trailChar <= 0xd1)
						|| (0xd3 <= trailChar && trailChar <= 0xdd)))
					return -1;

				int nKSTrail = jamoIndex(2, srcOutBuf[curByteInPos++]);
				if (nKSTrail < 0)
					return -1;

				// A trail with length 0 makes the whole call fail, unlike a lead or middle.
				if (conversionTableAf[nKSTrail][5] == 0) {
					return -1;
				}

				// Worked example: a length of 0x0c (12) starts the sequence at index 2. A length
				// of exactly 10 matches neither branch, so nothing is emitted for this trail.
				if (conversionTableAf[nKSTrail][5] > 0x0a) {
					// the entry holds a zero-terminated sequence starting at (length % 10)
					int ecIndex = conversionTableAf[nKSTrail][5] % 0x0a;
					boolean doubled = false;

					while (conversionTableAf[nKSTrail][ecIndex] != 0x00) {
						char jamo = conversionTableAf[nKSTrail][ecIndex];

						// The lookahead at the next lead only happens while input remains; at the
						// end of input, the sequence is written as stored.
						if (curByteInPos < srcLen) {
							int nKSNext = jamoIndex(0, srcOutBuf[curByteInPos]);
							if (nKSNext < 0)
								return -1;

							// If the next lead emits nothing, entry [0] of the trail replaces the
							// current char.
							if (conversionTableAf[nKSNext][5] == 0) {
								jamo = conversionTableAf[nKSTrail][0];
							} else if (nKSTrail == 48 && nKSNext == 5) {
								outBuf[outStart + curByteOutPos] = jamo;
								curByteOutPos++;
								outBuf[outStart + curByteOutPos] = jamo;
								curByteOutPos++;
								// skip the next lead and go on with its middle jaso
								curByteInPos++;
								doubled = true;
								break;
							}
						}
						outBuf[outStart + curByteOutPos] = jamo;
						curByteOutPos++;
						ecIndex++;
					}

					if (doubled)
						continue;
					break;
				}

				if (conversionTableAf[nKSTrail][5] < 0x0a) {
					copyChars(outBuf, outStart + curByteOutPos,
							conversionTableAf[nKSTrail], 0,
							conversionTableAf[nKSTrail][5]);

					curByteOutPos = curByteOutPos + conversionTableAf[nKSTrail][5];
				}
				break;
			}
		}

		// The terminator is written after the output but is not counted in the returned length.
		outBuf[outStart + curByteOutPos] = '\0';

		return curByteOutPos;
	}
}
