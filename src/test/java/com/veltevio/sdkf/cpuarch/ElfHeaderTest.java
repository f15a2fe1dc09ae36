package com.veltevio.sdkf.cpuarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ElfHeaderTest {

	/** A whole ELF header: class 1 or 2, encoding 1 (little-endian) or 2. */
	private static byte[] header(int elfClass, int encoding, int machine) {
		ByteBuffer b = ByteBuffer.allocate(elfClass == 1 ? 52 : 64)
				.order(encoding == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		b.put(new byte[] {0x7F, 'E', 'L', 'F', (byte) elfClass, (byte) encoding, 1});
		b.position(16);
		b.putShort((short) 3).putShort((short) machine).putInt(1);
		for (long address : new long[] {0x80001234L, 0x34, 0x1000}) {
			if (elfClass == 1) {
				b.putInt((int) address);
			} else {
				b.putLong(address);
			}
		}
		b.putInt(0x05000200).putShort((short) b.capacity()).putShort((short) 32)
				.putShort((short) 7).putShort((short) 40).putShort((short) 29).putShort((short) 28);
		return b.array();
	}

	private static ElfHeader parse(byte[] content) throws Exception {
		File file = File.createTempFile("libc", ".so");
		Files.write(file.toPath(), content);
		return ElfHeader.parse(file);
	}

	@Test
	public void archComesFromTheMachineField() throws Exception {
		assertEquals("arm", parse(header(1, 1, 40)).getArch());
		assertEquals("x86", parse(header(1, 1, 3)).getArch());
		assertEquals("", parse(header(1, 1, 62)).getArch());
	}

	@Test
	public void fieldsLandRightInBothByteOrdersAndSizes() throws Exception {
		for (int elfClass = 1; elfClass <= 2; elfClass++) {
			for (int encoding = 1; encoding <= 2; encoding++) {
				ElfHeader elf = parse(header(elfClass, encoding, 40));
				assertEquals(40, elf.machine);
				assertEquals(1, elf.version);
				assertEquals(0x80001234L, elf.entry);
				assertEquals(0x1000, elf.shoff);
				assertEquals(0x05000200, elf.flags);
				assertEquals(elfClass == 1 ? 52 : 64, elf.ehsize);
				assertEquals(29, elf.shnum);
			}
		}
	}

	@Test
	public void malformedHeadersThrow() throws Exception {
		byte[] good = header(1, 1, 40);
		int[][] faults = {{0, 0x7E}, {4, 3}, {5, 0}, {6, 2}};
		for (int[] fault : faults) {
			byte[] bad = good.clone();
			bad[fault[0]] = (byte) fault[1];
			assertThrowsFormat(bad);
		}
		assertThrowsFormat(Arrays.copyOf(good, 30));
		assertThrowsFormat(Arrays.copyOf(good, 10));
	}

	private static void assertThrowsFormat(byte[] content) throws Exception {
		try {
			parse(content);
			fail("parsed a malformed header");
		} catch (ElfFormatException expected) {
		}
	}
}
