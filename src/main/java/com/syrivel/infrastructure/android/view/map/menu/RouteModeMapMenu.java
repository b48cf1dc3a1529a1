/*
 * Route-mode map menu view that inflates its layout and waits for a presenter. Once given one, it
 * builds a previous image action, a booth-number text action, a next image action and a
 * clear-route button, all of which forward clicks to the presenter. The presenter then drives the
 * view back through the enable, disable and text setters. The click listeners read the presenter
 * field, so setPresenter must run before any click.
 */
package com.syrivel.infrastructure.android.view.map.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.view.RouteModeMenuView;
import com.syrivel.infrastructure.android.view.map.MapImageAction;
import com.syrivel.infrastructure.android.view.map.MapMenuAction;
import com.syrivel.infrastructure.android.view.map.MapMenuView;
import com.syrivel.infrastructure.android.view.map.MapTextNullAction;

public class RouteModeMapMenu extends LinearLayout
    implements RouteModeMenuView {

  private MapMenuAction previewAction;
  private MapMenuAction nextAction;
  private MapTextNullAction currentBoothNumberAction;

  private RouteModeMenuPresenter presenter;

  private MapMenuView menuView;

  public RouteModeMapMenu(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Inflating into this layout lets this view's findViewById find the inflated children.
    LayoutInflater.from(context).inflate(R.layout.map_route_menu, this);
    menuView = findViewById(R.id.mapMenu);
  }

  @Override
  public void setPresenter(RouteModeMenuPresenter presenter) {
    this.presenter = presenter;
    // Actions are created before onBuildMenu, so the presenter's enable, disable and text calls
    // during the build find them.
    createActions();
    presenter.onBuildMenu();
  }

  /**
   * Each call creates new action objects and adds them to the menu in the order previous, booth
   * number, next.
   */
  public void createActions() {
    Button clearRouteButton = (Button)findViewById(R.id.clear_route);
    clearRouteButton.setOnClickListener(v -> presenter.onCloseRouteMenuClicked());

    previewAction = new MapImageAction(R.drawable.route_previous_m) {
      @Override
      public void performAction(View v) {
        presenter.onPreviousMenuClicked();
      }
    };
    menuView.addAction(previewAction);

    currentBoothNumberAction = new MapTextNullAction();
    menuView.addAction(currentBoothNumberAction);

    nextAction = new MapImageAction(R.drawable.route_next_m) {
      @Override
      public void performAction(View v) {
        presenter.onNextMenuClicked();
      }
    };
    menuView.addAction(nextAction);
  }

  @Override
  public void disableNextButton() {
    menuView.disableAction(nextAction);
  }

  @Override
  public void disablePreviewButton() {
    menuView.disableAction(previewAction);
  }

  @Override
  public void enableNextButton() {
    menuView.enableAction(nextAction);
  }

  @Override
  public void enablePreviewButton() {
    menuView.enableAction(previewAction);
  }

  /**
   * Caption and value go to two separate TextViews, looked up on every call; setCurrentBoothNumber
   * writes the text action instead.
   */
  @Override
  public void setCurrentBooth(String captionId, String value) {
    ((TextView)findViewById(R.id.textViewCurrentBoothCaption)).setText(captionId);
    ((TextView)findViewById(R.id.textViewCurrentBoothNumber)).setText(value);
  }

  @Override
  public void setNextBooth(String captionId, String value) {
    ((TextView)findViewById(R.id.textViewNextBoothCaption)).setText(captionId);
    ((TextView)findViewById(R.id.textViewNextBoothNumber)).setText(value);
  }

  @Override
  public String getManyExhibitorCaptionText() {
    // Looked up by key on each call, so it follows the current localization.
    return ResourceUtils.INSTANCE.getLocalizedString("map_booth_caption_many_exhibitors");
  }

  @Override
  public void setCurrentBoothNumber(String text) {
    currentBoothNumberAction.setText(text);
  }
}
