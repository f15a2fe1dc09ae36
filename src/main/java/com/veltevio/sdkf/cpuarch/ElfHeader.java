package com.veltevio.sdkf.cpuarch;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Fields of an ELF file header, parsed in on-disk order. Only machine is used, by getArch.
 */
public final class ElfHeader {
    public final byte elfClass;
    public final byte encoding;
    public final long entry;
    public final long phoff;
    public final long shoff;
    public int flags;
    public short ehsize;
    public final short phentsize;
    public final short phnum;
    public final short shentsize;
    public final short shnum;
    public final short machine;
    public final int version;
    public final short type;

    public ElfHeader(ByteArrayInputStream is) throws IOException {
        byte[] e_ident = new byte[16];
        // The reader consults elfClass and encoding on this object, so both must be assigned
        // before the first readHalf below.
        ElfReader reader = new ElfReader(this, is);
        int read = reader.readBytes(e_ident);
        if (read != 16) {
            throw new ElfFormatException("Error reading elf header (read " + read
                    + "bytes - expected to read 16bytes)");
        }

        // The first four bytes must be 0x7F 'E' 'L' 'F'.
        if ((127 != e_ident[0]) || (69 != e_ident[1]) || (76 != e_ident[2])
                || (70 != e_ident[3])) {
            throw new ElfFormatException("Bad magic number for file");
        }

        // 1 means 32-bit and 2 means 64-bit. This decides whether readAddress reads 4 or 8 bytes.
        elfClass = e_ident[4];
        if ((elfClass != 1) && (elfClass != 2)) {
            throw new ElfFormatException("Invalid object size class: "+  elfClass);
        }

        encoding = e_ident[5];
        if ((encoding != 1) && (encoding != 2)) {
            throw new ElfFormatException("Invalid encoding: " + encoding);
        }

        byte elf_version = e_ident[6];

        if (elf_version != 1) {
        	throw new ElfFormatException("Invalid elf version: " + elf_version);
        }

        // A 32-bit header is 52 bytes: 16 ident + 2+2+4 + 3×4 + 4 + 6×2. In 64-bit files the three
        // addresses take 8 bytes each, giving 64.
        type = reader.readHalf();
        machine = reader.readHalf();
        version = reader.readWord();
        entry = reader.readAddress();
        phoff = reader.readAddress();
        shoff = reader.readAddress();
        flags = reader.readWord();
        ehsize = reader.readHalf();
        phentsize = reader.readHalf();
        phnum = reader.readHalf();
        shentsize = reader.readHalf();
        shnum = reader.readHalf();
        
        try {
        	is.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    public static ElfHeader parse(final File file) throws IOException {
        final int size = (int) file.length();
        final byte content[] = new byte[size];
        try (FileInputStream in = new FileInputStream(file)) {
        	int offset = 0;
        	while (offset < size) {
        		final int count = in.read(content, offset, size - offset);
        		if (count == -1) {
        			throw new ElfFormatException("Premature end of file");
        		}
        		offset += count;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return new ElfHeader(new ByteArrayInputStream(content));
    }
    
    /**
     * Gets the file architecture from ELF header data
     * 
     * @return file architecture
     */
    public String getArch() {
        // Machine 40 maps to "arm" and 3 to "x86". Any other value yields an empty string, which
        // CpuArch treats as a parse failure.
        if (machine == 40) {
            return "arm";
        } else if (machine == 3) {
            return "x86";
        }
        return "";
    }
}
