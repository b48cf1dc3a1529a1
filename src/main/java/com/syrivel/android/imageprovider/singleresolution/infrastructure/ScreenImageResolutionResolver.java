package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the file that fits a screen: among the files of the screen's orientation (all files when
 * none has it), the narrowest that is at least as wide as the screen, else the widest; null for no
 * file.
 */
class ScreenImageResolutionResolver implements ImageResolutionResolver {

    private final DisplayContextProvider screen;

    ScreenImageResolutionResolver(DisplayContextProvider screen) {
        this.screen = screen;
    }

    @Override
    public ImageResource resolveBestFileResource(List<ImageResource> files) {
        List<ImageResource> candidates = new ArrayList<>();
        for (ImageResource file : files) {
            if (file.getOrientation() == screen.getOrientation()) {
                candidates.add(file);
            }
        }
        if (candidates.isEmpty()) {
            candidates = files;
        }
        ImageResource fitting = null;
        ImageResource widest = null;
        for (ImageResource file : candidates) {
            if (file.getWidth() >= screen.getWidth() && (fitting == null || file.getWidth() < fitting.getWidth())) {
                fitting = file;
            }
            if (widest == null || file.getWidth() > widest.getWidth()) {
                widest = file;
            }
        }
        return fitting != null ? fitting : widest;
    }
}
