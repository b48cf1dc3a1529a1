package com.syrivel.domain.map.view;

import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;

/**
 * The route-mode menu: current and next booth, step counter, previous/next buttons.
 */
public interface RouteModeMenuView {

    void setPresenter(RouteModeMenuPresenter presenter);

    void disableNextButton();

    void disablePreviewButton();

    void enableNextButton();

    void enablePreviewButton();

    void setCurrentBooth(String caption, String value);

    void setNextBooth(String caption, String value);

    /**
     * Caption shown instead of an exhibitor name when a booth has several exhibitors.
     */
    String getManyExhibitorCaptionText();

    /**
     * Text of the step counter, e.g. "2/5".
     */
    void setCurrentBoothNumber(String text);
}
