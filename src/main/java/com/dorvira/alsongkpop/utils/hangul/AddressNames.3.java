package com.dorvira.alsongkpop.utils.hangul;
import java.util.Arrays;
import java.util.Vector;

public final class AddressNames {

    private static final int HANGUL_START = '\uAC00';

    private static char[][] codeTable0 = {};
    private static char[][] codeTable1 = {{},
            {}};
    private static char[][] codeTable2 = {};
    private static char[][] codeTable3 = {};
    private static char[][] codeTable4 = {};
    private static char[][] codeTable5 = {};
    private static char[][] codeTable6 = {};
    private static char[][] codeTable7 = {};
    private static char[][] codeTable8 = {};
    private static char[][] codeTable9 = {};
    private static char[][] codeTable10 = {};
    private static char[][] codeTable11 = {};
    private static char[][] codeTable12 = {};
    private static char[][] codeTable13 = {};
    private static char[][] codeTable14 = {};
    private static char[][] codeTable15 = {};

/*
 * Returns the index of a code within the selected group, or -1 for an unknown group.
 * Arguments:
 *   type (int): the group (0, 1 or 2)
 *   code (char): the code to be looked up
 */

    private static int jamoIndex(int type, char code) {

        switch (type) {
            case 0:
                return (int) code - 130 + 0;
            case 1:
                int code1 = (int) code - 163 + 19;
                if (code >= 0xAA && code <= 0xAF)
                    code1 -= 2;
                if (code >= 0xB2 && code <= 0xB7)
                    code1 -= 4;
                if (code >= 0xBA && code <= 0xBD)
                    code1 -= 6;

                return code1;

            case 2:
                int code2 = (int) code - 193 + 40;
                if (code >= 0xD3 && code <= 0xDD)
                    --code2;
                return code2;
        }
        return -1;
    }

/*
 * Splits each Hangul syllable of chars into three codes (initial, medial, final) written to
 * hangul_code, and returns the number of codes written, or -1 if a non-syllable is met.
 * Arguments:
 *   chars (char[]): the array of chars to be encoded
 *   start (int): the start index in the 'chars' array
 *   count (int): the number of characters in the 'chars' array
 *   hangul_code (char[]): the destination char array to store the codes
 *   maxlen (int): the size available in 'hangul_code'
 */

    private static int encodeSyllables(char[] chars, int start, int count, char[] hangul_code, int maxlen) {

// iterate over 'chars'
        int loop = 0, newstart = 0;
        for (; loop < count; loop++) {
            char code = chars[start + loop];
            if (code == '\0')
                break;
            if (!Hangul.isHangulSyllable(code))
                return -1;

            if (newstart + 3 >= maxlen)
                break;

            code = (char) ((int) code - HANGUL_START);
            char hancode1 = (char) ((int) code / 588 + 129 + 1);

            hangul_code[newstart++] = hancode1;
            char hancode2 = (char) ((int) code % 588 / 28 + 1);
            if (hancode2 > 5 && hancode2 <= 0xB)
                hancode2 += 2;
            else if (hancode2 > 0xB && hancode2 <= 0x11)
                hancode2 += 4;
            else if (hancode2 > 0x11)
                hancode2 += 6;
            hancode2 += 162;

            hangul_code[newstart++] = hancode2;
            char hancode3 = (char) ((int) code % 28);
            if (hancode3 > 0x10)
                hancode3++;
            hancode3 += 193;

            hangul_code[newstart++] = hancode3;
        }

        hangul_code[newstart] = '\0';
        return newstart;
    }

/*
 * Converts chars, copying non-Hangul runs as they are and converting Hangul runs, stores the
 * result in result[0] and returns its length, or 0 on failure.
 * Arguments:
 *   chars (char[]): the array of chars to be converted
 *   result (String[]): receives the converted string in result[0]
 *   jamocodes (Vector): receives one marker per output char, 1 for copied and 2 for converted
 */

    public static int encodeToJamoCodes(char chars[], String[] result, Vector jamocodes) {

        int retval = 0;
        if (chars.length > 0) {
            int hangulcodelen = chars.length;
            int cuthangul = 7 * hangulcodelen;
            char[] hangulcode = new char[cuthangul + 1];
            Arrays.fill(hangulcode, '\0');

            int checkhangul = 0;
            retval = 0;
            int[] pipchars = new int[1];
            pipchars[0] = 0;
            int marker = 0;
            int[] runinfo = {0};

            done:
            {
                if (hangulcodelen != 0 && cuthangul != 0) {
                    int hanground_len = (hangulcodelen + 1) * 7 + 256;
                    char[] hanground = new char[hanground_len + 1];

                    converted:
                    {
                        if (!scanRun(chars, 0, hangulcodelen, runinfo)) {
                            if (runinfo[0] == 0) {
                                hangulcode[0] = '\0';
                                retval = 0;
                                break done;
                            }
                            copyChars(hangulcode, 0, chars, 0, runinfo[0]);
                            for (int i = 0; i < runinfo[0]; i++) {
                                jamocodes.add(new Integer(1));
                            }
                            checkhangul = runinfo[0];
                            retval = runinfo[0];
                            cuthangul -= runinfo[0];
                            marker = runinfo[0];
                            if (!scanRun(chars, marker, hangulcodelen - marker, runinfo)) {
                                break converted;
                            }
                        }
                        while (true) {
                            int repval = encodeSyllables(chars, marker, runinfo[0], hanground, hanground_len);
                            if (repval <= 0) {
                                retval = 0;
                                break done;
                            }
                            if (!convertKana(hanground, repval)) {
                                retval = 0;
                                break done;
                            }
                            int written = transliterate(hanground, repval, hangulcode, checkhangul, cuthangul);
                            if (written <= 0) {
                                retval = 0;
                                break done;
                            }
                            for (int i = 0; i < written; i++) {
                                jamocodes.add(new Integer(2));
                            }
                            retval += written;
                            checkhangul += written;
                            cuthangul -= written;
                            marker += runinfo[0];
                            if (!scanRun(chars, marker, hangulcodelen - marker, runinfo)) {
                                if (runinfo[0] != 0) {
                                    copyChars(hangulcode, checkhangul, chars, marker, runinfo[0]);
                                    for (int i = 0; i < runinfo[0]; i++) {
                                        jamocodes.add(new Integer(1));
                                    }
                                    retval += runinfo[0];
                                    checkhangul += runinfo[0];
                                    cuthangul -= runinfo[0];
                                    marker += runinfo[0];
                                    if (!scanRun(chars, marker, hangulcodelen - marker, runinfo)) {
                                        break;
                                    }
                                    continue;
                                }
                                break;
                            }
                        }
                    }
                    hangulcode[checkhangul] = '\0';
                } else {
                    retval = 0;
                }
            }
            if (retval > 0)
                result[0] = String.copyValueOf(hangulcode);
        }
        return retval;
    }

}
