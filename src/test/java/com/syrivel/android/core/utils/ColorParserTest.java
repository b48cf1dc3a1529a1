/*
 * Runs ColorParser under Robolectric so Android's Color works on the JVM, checking one hex value
 * and two inputs that do not parse.
 */
package com.syrivel.android.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Edition colours from resources.json: a value that does not parse falls back to grey. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorParserTest {

    @Test
    public void parsesEditionColoursAndFallsBackToGrey() {
        // "#123456" must equal the opaque rgb value of its three byte pairs.
        assertEquals(Color.rgb(0x12, 0x34, 0x56), ColorParser.parseColor("#123456"));
        assertEquals(Color.parseColor("grey"), ColorParser.parseColor("not-a-colour"));
        // An empty value takes the same fallback as malformed text.
        assertEquals(Color.parseColor("grey"), ColorParser.parseColor(""));
    }
}
