package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.utils.ISerializable;

/**
 * Current step of a route (the visitable location the user is at) that can be saved and restored.
 */
public interface LocationCursor extends ISerializable {
}
