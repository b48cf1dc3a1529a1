package com.syrivel.infrastructure.android.container.retrofit;

import java.util.List;

/**
 * The container server's list of editions.
 */
public class Manifest {

    private List<Edition> editions;

    public List<Edition> getEditions() {
        return editions;
    }
}
