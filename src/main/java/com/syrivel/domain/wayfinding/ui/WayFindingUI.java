package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * The route origin/destination picker screen, as driven by BoothSelectionDialogPresenter.
 */
public interface WayFindingUI {

    void filterList(String query);

    void selectStartBoothBox();

    void selectEndBoothBox();

    void setStartBoothBoxText(String boothName, String boothForeignId);

    void setEndBoothBoxText(String boothName, String boothForeignId);

    String getStartBoothBoxText();

    String getEndBoothBoxText();

    void close();

    void displayIdenticalBoothErrorMessage();

    /**
     * Swaps origin and destination.
     */
    void switchLocation();

    MapPosition getLastUserPosition();

    boolean userPositionAvailable();

    void saveLastUserLocation();

    /**
     * The text that stands for the user's position in the origin/destination boxes.
     */
    String getMyPositionExpression();
}
