/*
 * Adds a notification-count badge to a grid cell. The constructor builds an ActivContactProvider
 * from the badgeURL attribute, hides the badge and calls refresh. refresh fetches the count in the
 * background only when a user is logged in, hiding the badge for a zero count and showing the
 * number otherwise. The cell listens on the event bus for local-resume events of its own view
 * group and refreshes when one arrives. The registered flag keeps register, attach and detach in
 * step with that bus subscription.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.dataprovider.ActivContactProvider;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class GridBadgeCellView extends GridCellView {

    private TextView badge;
    private RefreshTask refreshTask;
    private ActivContactProvider activContacProvider;
    /**
     * Tracks whether this cell is currently on the event bus, so attaching skips a second
     * registration and detaching unregisters only when needed.
     */
    private boolean registered;

    public GridBadgeCellView(final Context context, XMLNode node) {
        super(context, node);
        initBadge(context, node);
    }

    /**
     * This runs after the superclass constructor has already inflated grid_badge_cell_view through
     * the overridden getLayout, so badge_indicator is present.
     */
    private void initBadge(Context context, XMLNode node) {
        activContacProvider = new ActivContactProvider(node.getAttribute("badgeURL"));
        badge = findViewById(R.id.badge_indicator);
        badge.setVisibility(View.GONE);
        refresh();
    }

    /**
     * The superclass constructor calls this, so it must return a constant and must not depend on
     * this class's fields, which are not yet set at that point.
     */
    protected int getLayout() {
        return R.layout.grid_badge_cell_view;
    }

    @Override
    public void register(ViewGroup viewGroup) {
        super.register(viewGroup);
        BaseEventBus.register(this);
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cell re-registers only once register has supplied a view group, for example when the
        // cell is attached again after a detach removed it from the bus.
        if (viewGroup != null && !registered) {
            BaseEventBus.register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            BaseEventBus.unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    public void refresh() {
        // An earlier task still running is cancelled, so its onPostExecute does not run and it
        // cannot overwrite the badge with an older count.
        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
        }
        if (LoginService.isUserLogged(getContext())) {
            String bearerToken = LoginService.getToken();
            refreshTask = new RefreshTask();
            refreshTask.execute(bearerToken);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode xmlNode) {
        super.apply(viewBehavior, xmlNode);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent onLocalResumeEvent) {
        // The view groups are compared by identity, so resume events for other groups are ignored.
        if (onLocalResumeEvent.getViewGroup() == viewGroup) {
            refresh();
        }
    }

    class RefreshTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... tokens) {
            // With no token, the count is 0, which hides the badge.
            if (tokens == null || tokens.length == 0) {
                return 0;
            }
            return activContacProvider.getNotificationCount(tokens[0]);
        }

        @Override
        protected void onPostExecute(Integer notificationCount) {
            if (badge != null) {
                // A count of 0 hides the badge; any other value is shown as its decimal text.
                if (notificationCount == 0) {
                    badge.setVisibility(View.GONE);
                } else {
                    badge.setVisibility(View.VISIBLE);
                    badge.setText(notificationCount.toString());
                }
            }
            super.onPostExecute(notificationCount);
        }
    }
}
