package com.veltevio.sdkf.cpuarch;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Assembles fields big-endian first and swaps them when the header says little-endian.
 */
public class ElfReader {
    public final ByteArrayInputStream stream;
    public final ElfHeader header;

    public ElfReader(ElfHeader header, ByteArrayInputStream stream) {
        this.header = header;
        this.stream = stream;
    }

    /**
     * 0x12345678 becomes 0x78563412. The mask stops the sign of the lower swapped half from
     * spreading over the upper one.
     */
    public int swapInt(int i) {
        return (swapShort((short) i) << 16) | (swapShort((short) (i >>> 16)) & 0xFFFF);
    }

    public long swapLong(long l) {
        return ((long) swapInt((int) l) << 32)
                | ((long) swapInt((int) (l >>> 32)) & 0xFFFFFFFFL);
    }

    public short swapShort(short s) {
        // The mask drops sign bits shifted down from a negative short, so 0x1234 becomes 0x3412.
        return (short) (((s << 8) | ((s >>> 8) & 0xFF)));
    }

    /**
     * Returns 0 to 255, and throws instead of returning -1 at end of data.
     */
    public short readByte() {
        int data = stream.read();
        if (data < 0) {
            throw new ElfFormatException("Trying to read outside file");
        }
        return (short) data;
    }

    public int readBytes(byte[] values) throws IOException {
        return stream.read(values);
    }

    public short readHalf() {
        int b1 = readByte();
        int b2 = readByte();
        short ret = (short) ((b1 << 8) + (b2 << 0));
        // Encoding 1 is little-endian: bytes 0x28 0x00 assemble to 0x2800 and swap to 0x0028, i.e.
        // 40.
        return header.encoding == 1 ? swapShort(ret) : ret;
    }

    public int readWord() {
        int b1 = readByte();
        int b2 = readByte();
        int b3 = readByte();
        int b4 = readByte();
        int ret = (b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0);
        return header.encoding == 1 ? swapInt(ret) : ret;
    }

    public long readXword() {
        int high = (readByte() << 24) + (readByte() << 16) + (readByte() << 8) + (readByte() << 0);
        int low = (readByte() << 24) + (readByte() << 16) + (readByte() << 8) + (readByte() << 0);
        long ret = ((long) high << 32) + (low & 0xFFFFFFFFL);
        return header.encoding == 1 ? swapLong(ret) : ret;
    }

    public long readAddress() {
        // The 32-bit word is masked so addresses above 0x7FFFFFFF stay positive in the long.
        return header.elfClass == 1 ? (readWord() & 0xFFFFFFFFL) : readXword();
    }
}
