package com.syrivel.domain.map.factory;

import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;

/**
 * Gives the map the data providers it reads exhibitors and visitable booths from.
 */
public interface MapDataProviderFactory {

    ExhibitorProvider createExhibitorDataProvider();

    VisitableBoothDataProvider createVisitableBoothProvider();
}
