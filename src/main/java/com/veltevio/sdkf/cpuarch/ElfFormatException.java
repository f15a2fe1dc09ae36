package com.veltevio.sdkf.cpuarch;

/**
 * Unchecked, so the ELF readers can throw it without declaring it.
 */
public class ElfFormatException extends RuntimeException {
    public static final long serialVersionUID = 1L;

    public ElfFormatException(String msg) {
        super(msg);
    }
}
