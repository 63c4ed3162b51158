package com.torsavio.security.antivirus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void sizesAreShownWithTheAppsUnits() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("512 B", FormatUtils.formatBytesLocalized(context, 512));
        assertEquals("1.50 KB", FormatUtils.formatBytesLocalized(context, 1536));
        assertEquals("12.0 MB", FormatUtils.formatBytesLocalized(context, 12L * 1024 * 1024));
        assertArrayEquals(new String[]{"5", "MB"}, FormatUtils.formatBytesParts(5L * 1024 * 1024));
        assertArrayEquals(new String[]{"0", "B"}, FormatUtils.formatBytesParts(0));
    }
}
