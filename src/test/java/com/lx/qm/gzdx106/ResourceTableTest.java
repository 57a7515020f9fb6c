/*
 * Reads two strings through their R ids from the packaged resources: a fixed value, and the server
 * address, which must point at the local host for the other tests' local server.
 */
package com.lx.qm.gzdx106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resource table answers the numbers compiled into R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

	@Test
	public void stringsResolveByTheirCompiledIds() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("active", context.getString(R.string.method_active));
		assertTrue(context.getString(R.string.severIP).startsWith("http://127.0.0.1:"));
	}
}
