package com.syrivel.domain.map.route.iterator;

import com.syrivel.domain.map.utils.ISerializable;

/**
 * Position over the ordered items of a route (e.g. its booths) that can be saved and restored.
 */
public interface SerializableIterator<T> extends ISerializable {
}
