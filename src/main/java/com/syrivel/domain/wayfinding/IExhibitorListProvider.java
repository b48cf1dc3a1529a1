package com.syrivel.domain.wayfinding;

/**
 * List of exhibitors/locations the way-finding screen narrows down as the user types.
 */
public interface IExhibitorListProvider {

    void filter(CharSequence constraint);
}
