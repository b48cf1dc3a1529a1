/*
 * Shows note, shortlist and visited buttons for one entity in an inflated layout. The calls run in
 * this order: the constructor reads entityType; injection supplies entityId and dataType;
 * onInjectionDone resolves the target type, builds the strategies and wires the click listeners;
 * register stores the group and joins the event bus. Each resume event for that group refreshes
 * the icons from stored data and writes the current state into each button's Boolean tag. The
 * click handlers read that tag to decide which way to toggle, and they act only after
 * LoginDSL.login reports success.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class FavoriteToolBarView implements IView<View>, IntentExtrasReceiver {

  ////////////////////////////////////////////////////////////////////////////
  // FIELDS
  ////////////////////////////////////////////////////////////////////////////

  private final LinearLayout view;

  private final String entityType;

  /**
   * Set only by register. It filters resume events and gates re-registration on attach, so a
   * toolbar that has not been registered never joins the bus.
   */
  private ViewGroup viewGroup;

  @InjectIntentExtraString("targetParameterValue")
  private String entityId;

  @InjectIntentExtraString("DATA_TYPE_KEY")
  private String dataType;

  /**
   * Used only to read the note state. Shortlist and visited state go through
   * favoriteAndVisitedStrategy.
   */
  private IFavoriteToolbarStrategy strategy;

  private FavoriteAndVisitedStrategy favoriteAndVisitedStrategy;

  /**
   * Tracks bus membership so that attach and detach do not register or unregister twice.
   */
  private boolean registered;


  private View.OnClickListener visitedButtonOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      Context context = view.getContext();

      LoginDSL.login(context, new LoginListener() {

        @Override
        public void onSuccess() {
          // Posting runs the toggle on the view's message queue, whichever thread calls onSuccess.
          // The cast relies on displayVisitedButton having already stored a Boolean tag.
          view.post(() -> {
            ImageView imageView = (ImageView) view;
            if ((Boolean) view.getTag()) {
              favoriteAndVisitedStrategy.setAsUnvisited(context, entityId);
              setAsNotVisitedButton(imageView, context);
            } else {
              // When marking visited, the icon and tag change first, then the data is stored and
              // the toast shown. Unmarking does it the other way round.
              setAsVisitedButton(imageView, context);
              favoriteAndVisitedStrategy.setAsVisited(context, entityId);
              displayEntityHasBeenVisitedMessage(context);
            }
          });
        }

        @Override
        public void onError() {}
      });

    }
  };

  private View.OnClickListener annotateButtonOnClickListener =
      new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          final Context context = view.getContext();
          LoginDSL.login(context, new LoginListener() {

            @Override
            public void onSuccess() {
              view.post(() -> {
                // Only the broadcast is sent here. The pencil icon changes on the next resume
                // event, when displayNoteButton queries the strategy again.
                context.sendBroadcast(NoteIntentFactory.buildAnnotateEntityIntent(context, entityId,
                    TargetType.fromString(dataType)));
              });
            }

            @Override
            public void onError() {}
          });
        }
      };

  private View.OnClickListener shortListButtonOnClickListener = view -> {
    final Context context = view.getContext();
    LoginDSL.login(context, new LoginListener() {

      @Override
      public void onSuccess() {
        // Unlike the other two handlers, this one does not post, so it runs on whichever thread
        // delivers onSuccess.
        ImageView imageView = (ImageView) view;
        if ((boolean) view.getTag()) {
          FavoriteToolBarView.this.unShortListEntity(imageView, context);
        } else {
          FavoriteToolBarView.this.shortListEntity(imageView, context);
        }
      }

      @Override
      public void onError() {}
    });
  };


  ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ////////////////////////////////////////////////////////////////////////////

  public FavoriteToolBarView(Context context, XMLNode node) {
    super();
    // Kept only as the fallback type for when the injected data type is missing or unusable.
    this.entityType = node.getAttribute("entityType");
    view =
        (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_add_to_favorite, null);
    view.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
    // The toolbar leaves the bus while its layout is detached from the window, so a closed page
    // does not keep it, and joins it again once attached.
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

      @Override
      public void onViewAttachedToWindow(View v) {
        // A reattached view rejoins the bus only after register has supplied a group.
        if (viewGroup != null && !registered) {
          BaseEventBus.register(FavoriteToolBarView.this);
          registered = true;
        }
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        if (registered) {
          BaseEventBus.unregister(FavoriteToolBarView.this);
          registered = false;
        }
      }
    });
  }

  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  ////////////////////////////////////////////////////////////////////////////


  @Override
  public void onInjectionDone() {
    // When the extra is absent or resolves to NONE, the node's entityType replaces it. Both
    // strategies are then built from the same resolved type.
    if (this.dataType == null || TargetType.fromString(this.dataType) == TargetType.NONE) {
      this.dataType = this.entityType;
    }
    strategy = FavoriteToolbarStrategyFactory.build(TargetType.fromString(dataType));
    favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.fromString(dataType));
    ImageButton annotateNoteButton = (ImageButton) view.findViewById(R.id.note_button);
    annotateNoteButton.setOnClickListener(annotateButtonOnClickListener);
    ImageButton shortListButton = (ImageButton) view.findViewById(R.id.add_to_favorite_button);
    shortListButton.setOnClickListener(shortListButtonOnClickListener);
    // Listeners are attached here rather than in the constructor because they use entityId and the
    // strategies, which exist only after injection.
    getVisitedButton().setOnClickListener(visitedButtonOnClickListener);
  }

  private void setAsNotVisitedButton(ImageView visitedButton, Context context) {
    visitedButton.setTag(false);
    visitedButton.setImageResource(R.drawable.flag_one_off_white_m);
  }

  private void setAsVisitedButton(ImageView visitedButton, Context context) {
    visitedButton.setTag(true);
    visitedButton.setImageResource(R.drawable.flag_one_m);
  }


  private void unShortListEntity(ImageView v, Context context) {
    // The tag flips before the data call, so the next click toggles the other way even before the
    // icon changes.
    v.setTag(false);
    favoriteAndVisitedStrategy.unShortList(context,
        entityId);
    ATouchApplication.getInstance(context.getApplicationContext());
    v.setImageResource(R.drawable.star_off_m);
  }

  private void shortListEntity(ImageView v, Context context) {
    v.setTag(true);
    favoriteAndVisitedStrategy.shortList(context,
        entityId);
    ATouchApplication.getInstance(context.getApplicationContext());
    v.setImageResource(R.drawable.star_m);
  }

  private void displayEntityHasBeenVisitedMessage(Context context) {
    Toaster.newInfoToast(context,
        ResourceUtils.INSTANCE.getLocalizedString("alert_bar_exhibitor_set_visited"),
        R.string.icon_rich_toast_visited).show();
  }

  @Override
  public void addTo(IViewGroup<View> views) {
    views.add(view);
  }

  @Override
  public void apply(IViewBehavior<View> behavior, XMLNode node) {
    behavior.apply(view, node);
  }

  /**
   * Joins the bus immediately. From then on, the attach listener rejoins after a detach has
   * removed it.
   */
  @Override
  public void register(ViewGroup viewGroup) {
    this.viewGroup = viewGroup;
    BaseEventBus.register(this);
    registered = true;
  }


  ////////////////////////////////////////////////////////////////////////////
  // EVENT CALL BACKS
  ////////////////////////////////////////////////////////////////////////////

  @Subscribe
  public void onLocalResumeEvent(OnLocalResumeEvent event) {
    // Resume events reach every subscriber. The reference check refreshes only the toolbar of the
    // resumed group.
    if (event.getViewGroup() == this.viewGroup) {
      displayNoteButton(strategy);
      displayShortListButton();
      displayVisitedButton();
    }
  }


  ////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  ////////////////////////////////////////////////////////////////////////////


  private ImageButton displayNoteButton(IFavoriteToolbarStrategy strategy) {
    Context context = view.getContext();
    ImageButton noteButton = (ImageButton) view.findViewById(R.id.note_button);

    // An empty id skips the strategy query and shows the off icon with a false tag.
    if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isAnnotated(context, entityId)) {
      noteButton.setImageResource(R.drawable.pencil_m);
      noteButton.setTag(true);


    } else {
      noteButton.setImageResource(R.drawable.pencil_off_m);
      noteButton.setTag(false);
    }

    return noteButton;

  }


  private ImageButton getVisitedButton() {
    return (ImageButton) view.findViewById(R.id.set_as_visited_button);
  }

  private void displayVisitedButton() {
    ImageButton visitedButton = getVisitedButton();
    // The visited button is made visible whenever there is an entity id, whatever the entity type.
    visitedButton.setVisibility(
        StringUtils.isNotNullAndNotEmpty(entityId) ? View.VISIBLE : View.GONE);

    // The tag written here is the state the visited click handler reads to choose between marking
    // and unmarking.
    if (StringUtils.isNotNullAndNotEmpty(entityId)
        && this.favoriteAndVisitedStrategy.isVisited(view.getContext(), entityId)) {
      setAsVisitedButton(visitedButton, view.getContext());
    } else {
      setAsNotVisitedButton(visitedButton, view.getContext());
    }
  }

  private void displayShortListButton() {
    Context context = view.getContext();
    ImageButton shortListButton =
        (ImageButton) view.findViewById(R.id.add_to_favorite_button);
    // Hidden without an id, matching the visited button, so neither can be clicked with an empty
    // id.
    shortListButton.setVisibility(
        StringUtils.isNotNullAndNotEmpty(entityId) ? View.VISIBLE : View.GONE);

    if (StringUtils.isNotNullAndNotEmpty(entityId)
        && this.favoriteAndVisitedStrategy.isShortlisted(context, entityId)) {
      shortListButton.setImageResource(R.drawable.star_m);
      shortListButton.setTag(true);
    } else {
      shortListButton.setImageResource(R.drawable.star_off_m);
      shortListButton.setTag(false);
    }
  }
}
