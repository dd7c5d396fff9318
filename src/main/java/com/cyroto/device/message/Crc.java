/*
 * XOR checksums for ASCII frames shaped like $...*HH. The XOR covers every byte after the first
 * and before the '*', and HH is the two-digit hex value carried in the frame. Both checkSum
 * overloads search for the '*' and compare against the digits after it. isMsgSecure instead takes
 * fixed positions counted back from the end, and calcSum only returns the computed XOR.
 */
package com.cyroto.device.message;

import java.nio.charset.StandardCharsets;

public class Crc {
    public static boolean checkSum(byte[] buff, int start, int end) {
        // Seeding with the byte after start skips the leading byte at start, so for $AB*03 the XOR
        // is 0x41^0x42 = 3.
        int checksum = buff[start + 1];
        int checksumCap;
        int starPos = start + 2;
        while (true) {
            if (starPos > end) {
                // no '*' found: fall back to position 0
                starPos = 0;
                break;
            }
            if (42 == buff[starPos]) {
                break;
            }
            checksum ^= buff[starPos];
            ++starPos;
        }

        int checksumCap1 = starPos + 2;
        if (checksumCap1 > end) {
            return false;
        }

        // The low digit accepts upper or lower case hex, and the high digit at starPos+1 is its
        // value minus '0', so *4F gives 4*16+15 = 79.
        if (buff[checksumCap1] >= 65 && buff[checksumCap1] <= 70) {
            checksumCap = buff[checksumCap1] - 65 + 10;
        } else if (buff[checksumCap1] >= 97 && buff[checksumCap1] <= 102) {
            checksumCap = buff[checksumCap1] - 97 + 10;
        } else {
            checksumCap = buff[checksumCap1] - 48;
        }

        int csChar = buff[starPos + 1] - 48;
        csChar = csChar * 16 + checksumCap;
        return checksum == csChar;
    }

    public static boolean isMsgSecure(byte[] buff, int msgLen) {
        int checksum = 0;
        // Positions 1 through msgLen-6 are XORed, msgLen-5 is taken as the '*', msgLen-4 and
        // msgLen-3 as the hex digits, and the last two bytes are skipped, so with msgLen 20 bytes
        // 1..14 are summed.
        for (int i = 1; i < msgLen - 5; ++i) {
            checksum ^= buff[i];
        }

        // Masking with 255 maps a negative XOR of signed bytes into 0..255, and a one-digit result
        // such as a is padded to 0A before the comparison, which ignores case.
        String checksumHex = Integer.toHexString(checksum & 255);
        if (checksumHex.length() == 1) {
            checksumHex = "0" + checksumHex;
        }

        checksumHex = checksumHex.toUpperCase();
        byte[] checksumCap = new byte[]{buff[msgLen - 4], buff[msgLen - 3]};
        String checksumCapStr = new String(checksumCap, StandardCharsets.UTF_8);
        checksumCapStr = checksumCapStr.toUpperCase();
        return checksumHex.equals(checksumCapStr);
    }

    public static boolean checkSum(byte[] buff, int len) {
        int checksum = buff[1];
        int checksumCap;
        int starPos = 2;
        while (true) {
            if (starPos >= len) {
                // no '*' found: fall back to position 0
                starPos = 0;
                break;
            }
            if (42 == buff[starPos]) {
                break;
            }
            checksum ^= buff[starPos];
            ++starPos;
        }

        int checksumCap1 = starPos + 2;
        if (checksumCap1 >= len) {
            return false;
        }

        if (buff[checksumCap1] >= 65 && buff[checksumCap1] <= 70) {
            checksumCap = buff[checksumCap1] - 65 + 10;
        } else if (buff[checksumCap1] >= 97 && buff[checksumCap1] <= 102) {
            checksumCap = buff[checksumCap1] - 97 + 10;
        } else {
            checksumCap = buff[checksumCap1] - 48;
        }

        int csChar = buff[starPos + 1] - 48;
        csChar = csChar * 16 + checksumCap;
        return checksum == csChar;
    }

    public static int calcSum(byte[] buff, int len) {
        int checksum = 0;
        checksum = buff[1];

        // Stops at the first '*', matching the range checkSum compares; with no '*', every byte
        // from 1 to len-1 is XORed.
        for (int i = 2; i < len; ++i) {
            if (42 == buff[i]) {
                return checksum;
            }

            checksum ^= buff[i];
        }

        return checksum;
    }
}
