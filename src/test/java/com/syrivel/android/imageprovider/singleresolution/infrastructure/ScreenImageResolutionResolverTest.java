/*
 * Checks which file of an ad ScreenImageResolutionResolver picks for a screen that pick builds
 * from a fixed width, height and orientation. Among the files of the screen's orientation, the
 * narrowest at least as wide as the screen wins, else the widest; with no file of that orientation
 * all files count, and an empty list gives null.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Which file of an ad the screen gets. */
public class ScreenImageResolutionResolverTest {

    private static final ImageResource SMALL = image("small", DisplayOrientation.PORTRAIT, 360, 640);
    private static final ImageResource LARGE = image("large", DisplayOrientation.PORTRAIT, 720, 1280);
    private static final ImageResource WIDE = image("wide", DisplayOrientation.LANDSCAPE, 1280, 720);
    /**
     * Listed out of width order, so the expected picks follow widths, not positions.
     */
    private static final List<ImageResource> FILES = Arrays.asList(LARGE, WIDE, SMALL);

    @Test
    public void theNarrowestFileAsWideAsTheScreenOfItsOrientationElseTheWidest() {
        // Portrait 320 wide: SMALL (360) is the narrowest portrait file at least 320 wide. At 480,
        // SMALL is too narrow and LARGE (720) wins; at 1080 no portrait file is wide enough, so
        // the widest, LARGE, is taken.
        assertEquals(SMALL, pick(320, 470, DisplayOrientation.PORTRAIT, FILES));
        assertEquals(LARGE, pick(480, 800, DisplayOrientation.PORTRAIT, FILES));
        assertEquals(LARGE, pick(1080, 1920, DisplayOrientation.PORTRAIT, FILES));
        assertEquals(WIDE, pick(800, 480, DisplayOrientation.LANDSCAPE, FILES));
        // No file of the screen's orientation: all of them count.
        assertEquals(LARGE, pick(700, 400, DisplayOrientation.LANDSCAPE, Arrays.asList(SMALL, LARGE)));
        // An empty list yields null rather than an exception.
        assertNull(pick(320, 470, DisplayOrientation.PORTRAIT, Collections.emptyList()));
    }

    /**
     * Wraps the three values in the DisplayContextProvider the resolver reads the screen from.
     */
    private static ImageResource pick(int width, int height, DisplayOrientation orientation, List<ImageResource> files) {
        DisplayContextProvider screen = new DisplayContextProvider() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public DisplayOrientation getOrientation() {
                return orientation;
            }
        };
        return new ScreenImageResolutionResolver(screen).resolveBestFileResource(files);
    }

    private static ImageResource image(String name, DisplayOrientation orientation, int width, int height) {
        return new ImageResource(name, name, orientation, width, height);
    }
}
