/*
 * Holds fixed command frames as public byte arrays for sending to the device. Every frame starts
 * with 126, 126, then a command byte, then 0x00 and a count, then a sub-command byte with any data
 * bytes after it. Most frames use command byte 252, the byte DeviceInfoParser.buildPacket writes
 * as -4 in its header, and differ only in sub-command or data. The arrays are shared static
 * instances: final fixes only the reference, so writing into an element changes that frame for
 * every later sender.
 */
package app.util2;

public class Commands {
    /**
     * commandBytes01 to 06 carry command bytes other than 252, each with sub-command 85. The 0x00,
     * 1 pair sits where buildPacket puts crcToBytes(length + 1), a count covering the sub-command
     * byte and its data, so 1 means no data follows.
     */
    public static final byte[] commandBytes01 = new byte[]{
            126, 126,
            80,
            0x00, 1,
            85,
    };

    /**
     * commandBytes02 and commandBytes05 carry three more bytes after the sub-command that their
     * count of 1 does not cover; they are kept as literal bytes and are not computed here.
     */
    public static final byte[] commandBytes02 = new byte[]{
            126, 126,
            57,
            0x00, 1,
            85,
            0x3c, (byte) 0xef, (byte) 0xaa
    };

    public static final byte[] commandBytes03 = new byte[]{
            126, 126,
            37,
            0x00, 1,
            85,
    };

    public static final byte[] commandBytes04 = new byte[]{
            126, 126,
            39,
            0x00, 1,
            85,
    };

    public static final byte[] commandBytes05 = new byte[]{
            126, 126,
            53,
            0x00, 1,
            85,
            0x6c, (byte) 0xec, (byte) 0xaa
    };

    /**
     * The cast is needed because Java bytes are signed and 168 exceeds 127; the element is stored
     * as -88.
     */
    public static final byte[] commandBytes06 = new byte[]{
            126, 126,
            (byte) 168,
            0x00, 1,
            85,
    };

    /**
     * From here on the command byte is (byte) 252, stored as -4, and only the sub-command byte
     * after the count and any data tell the frames apart.
     */
    public static final byte[] commandBytes07 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            32,
    };

    public static final byte[] commandBytes08 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            36,
    };

    /**
     * commandBytes09 and commandBytes42 hold identical bytes, so both send sub-command 38.
     */
    public static final byte[] commandBytes09 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            38,
    };

    public static final byte[] commandBytes10 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            40,
    };

    public static final byte[] commandBytes11 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            41,
    };

    public static final byte[] commandBytes12 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            42,
    };


    /**
     * Declaration order does not follow the numeric suffix: commandBytes53 to 55 sit between 12
     * and 13, so look frames up by name, not by position.
     */
    public static final byte[] commandBytes53 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            48,
    };

    public static final byte[] commandBytes54 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            50,
    };

    public static final byte[] commandBytes55 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            57,
    };

    public static final byte[] commandBytes13 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            52,
    };

    public static final byte[] commandBytes14 = new byte[]{
            126, 126,
            0x44,
            0x00, 1,
            85,
    };

    public static final byte[] commandBytes15 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            69,
    };

    /**
     * commandBytes16, 31 and 49 declare a count of 3 and commandBytes52 a count of 5, while each
     * literal holds only its sub-command byte.
     */
    public static final byte[] commandBytes16 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 3,
            72,
    };

    public static final byte[] commandBytes17 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            73,
    };

    public static final byte[] commandBytes18 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            80,
    };

    public static final byte[] commandBytes19 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            81,
    };

    public static final byte[] commandBytes20 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            83,
    };

    /**
     * commandBytes21 is the no-data form of sub-command 85; commandBytes23 and 24 add one data
     * byte, 1 or 0, and raise the count to 2 to cover it.
     */
    public static final byte[] commandBytes21 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            85,
    };

    public static final byte[] commandBytes22 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            86,
    };

    public static final byte[] commandBytes23 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            85,
            1
    };

    public static final byte[] commandBytes24 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            85,
            0
    };

    public static final byte[] commandBytes25 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            87,
    };

    public static final byte[] commandBytes26 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            96,
    };

    public static final byte[] commandBytes27 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            98,
    };

    public static final byte[] commandBytes28 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            99,
    };

    public static final byte[] commandBytes29 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            100,
    };

    public static final byte[] commandBytes30 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            101,
    };

    public static final byte[] commandBytes31 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 3,
            102,
    };

    /**
     * Sub-command 103 appears twice, with data byte 1 here and 0 in commandBytes33; the count of 2
     * covers the sub-command byte plus that data byte.
     */
    public static final byte[] commandBytes32 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            103,
            1,
    };

    public static final byte[] commandBytes33 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            103,
            0,
    };

    /**
     * Same command byte and sub-command 106 that buildPacket uses for its frame carrying device
     * settings, but here with count 1 and no data.
     */
    public static final byte[] commandBytes34 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            106,
    };

    public static final byte[] commandBytes35 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            107,
    };

    public static final byte[] commandBytes36 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            108,
    };

    public static final byte[] commandBytes37 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            115,
    };

    public static final byte[] commandBytes38 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            117,
    };

    public static final byte[] commandBytes39 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            119,
    };


    public static final byte[] commandBytes40 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            120,
    };

    public static final byte[] commandBytes41 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            122,
    };

    public static final byte[] commandBytes42 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            38,
    };

    public static final byte[] commandBytes43 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 1,
            39,
    };

    /**
     * commandBytes44 to 48 share sub-command 104 and step its data byte from 0 to 4, one frame per
     * value.
     */
    public static final byte[] commandBytes44 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            104,
            0,
    };

    public static final byte[] commandBytes45 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            104,
            1,
    };

    public static final byte[] commandBytes46 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            104,
            2,
    };

    public static final byte[] commandBytes47 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            104,
            3,
    };

    public static final byte[] commandBytes48 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            104,
            4,
    };

    public static final byte[] commandBytes49 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 3,
            109,
    };

    /**
     * commandBytes50 holds data byte 1 and commandBytes51 data byte 0 for sub-command 105.
     */
    public static final byte[] commandBytes50 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            105,
            1,
    };

    public static final byte[] commandBytes51 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 2,
            105,
            0,
    };

    public static final byte[] commandBytes52 = new byte[]{
            126, 126,
            (byte) 252,
            0x00, 5,
            110,
    };

    /**
     * UpdateAct's reply to a second 0x34 sub-command. Its bytes are not in the first commit, so it
     * stays blank like the other blank command literals.
     */
    public static final byte[] commandBytesAlt = new byte[]{};
}
