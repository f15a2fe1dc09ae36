package com.veltevio.sdkf.cpuarch;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reduces the CPU family to "arm" or "x86" using the machine field of the system libc. It falls
 * back to build properties when that file cannot be parsed.
 */
public class CpuArch {
    public static String abi;
    public static boolean isX86;

    static {
        final File f = new File("/system/lib/libc.so");
        try {
            final ElfHeader elf = ElfHeader.parse(f);
            final String arch = elf.getArch();
            if (!TextUtils.isEmpty(arch)) {
                abi = arch;
            }else {
                throw new IOException("parse libc fail");
            }
        } catch (IOException | ElfFormatException e) {
            e.printStackTrace();
            // Abi is still null here, so detectAbi inspects the device instead of returning a
            // cached value. "x86" is tested first, so a joined list such as "x86_64x86armeabi-v7a"
            // gives x86. Anything unmatched stays "arm".
            String abiJava = detectAbi();
            abi = "arm";
            if (!TextUtils.isEmpty(abiJava)) {
                if (abiJava.contains("x86")) {
                    abi = "x86";
                }else if (abiJava.contains("arm")) {
                    abi = "arm";
                }
            }
        }finally{
            // Both paths above assign abi before this runs.
            isX86 = abi.contains("x86");
        }
    }

    public static String getAbi() {
        return abi;
    }

    public static String detectAbi() {
        // Once the static block has completed, abi is set, so later calls just return it.
        if (abi != null) {
            return abi;
        }

        if (Build.VERSION.SDK_INT < 21) {
            String abi = Build.CPU_ABI;
            if (TextUtils.isEmpty(abi)) {
                abi = Build.CPU_ABI2;
            }
            if (!TextUtils.isEmpty(abi)) {
                return abi;
            }
        }else {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null) {
                String abi = "";
                // Entries are joined without separators, because callers only test for substrings.
                for (String a : supportedAbis) {
                    abi += a;
                }
                if (!TextUtils.isEmpty(abi)) {
                    return abi;
                }
            }
        }

        //LINUX下CPU特征提取
        String abiLinux = "";
        try (RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/cpuinfo", "r")) {
            byte[] data = new byte[1024];
            // Only the first 1024 bytes are read. The text is cut at the first NUL because the
            // buffer is zero past the bytes read.
            randomAccessFile.read(data);
            final String cpuinfo = new String(data);
            int end = cpuinfo.indexOf(0);
            if (end != -1) {
                abiLinux = cpuinfo.substring(0, end);
            } else {
                abiLinux = cpuinfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return abiLinux;
    }
}
