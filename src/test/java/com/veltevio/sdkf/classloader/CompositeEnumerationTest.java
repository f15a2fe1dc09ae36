package com.veltevio.sdkf.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.junit.Test;

public class CompositeEnumerationTest {

	@Test
	public void chainsInOrderSkippingNullAndEmpty() {
		CompositeEnumeration all = new CompositeEnumeration(new Enumeration[] {
				null, Collections.enumeration(Arrays.asList("a", "b")), Collections.emptyEnumeration(),
				null, Collections.enumeration(Arrays.asList("c"))});
		assertEquals(Arrays.asList("a", "b", "c"), Collections.list(all));
		assertFalse(all.hasMoreElements());
		try {
			all.nextElement();
			throw new AssertionError("no NoSuchElementException past the end");
		} catch (NoSuchElementException expected) {
		}
	}
}
