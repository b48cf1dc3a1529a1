package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.VisitableBooth;

import java.util.List;

/**
 * Favourite booths with their visited state, and the visited marks of their exhibitors.
 */
public interface VisitableBoothDataProvider {

    List<VisitableBooth> pullAllBooths();

    boolean isBoothShortlisted(String foreignBoothId);

    VisitableBooth getVisitableBoothByForeignID(String foreignId);

    void markBoothAsVisited(String boothID);

    void markBoothAsUnvisited(String boothID);

    boolean isVisited(int exhibitorID);

    void markExhibitorAsVisited(int exhibitorID);

    void markExhibitorAsNotVisited(int exhibitorID);
}
