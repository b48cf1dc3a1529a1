/*
 * Shows the event's days as pages of a ViewPager, one agenda grid per day, and turns taps on an
 * hour row or on an appointment into context-menu actions sent as broadcasts. The grid views come
 * from a three-slot ViewPool. An AgendaGridViewRenderer is cached per page position in viewsModels
 * and loads that day's appointments only when it has none. The shared Bundle
 * currentAgendaGridConfig carries the grid settings: they are saved from the visible grid when a
 * drag starts and copied into the other grids. The same Bundle carries them across instance-state
 * saves. The OverlayMarker newEventMarkup marks the tapped hour, which becomes the start of any
 * new appointment.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.NewAgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.ViewPool;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

public class AgendaActivity extends AbstractFragmentDrawerActivity {
	/**
	 * Key under which the selected page position is stored; it lands in the same Bundle as the
	 * grid settings.
	 */
	private static final String CURRENT_INDEX_KEY = "CURRENT_INDEX_KEY";

	/**
	 * Milliseconds after a zoom ends during which hour clicks are ignored.
	 */
	private static final long ZOOM_DELAY = 500L;
	private static final int VIEWS_POOL_SIZE = 3;

	/**
	 * Grid views, acquired by page position; the pool is built with this::createEmptyGridView and
	 * VIEWS_POOL_SIZE.
	 */
	private ViewPool<AgendaGridView> views;
	/**
	 * Selected page position into showDays; -1 only until setAgendaDayViewPager resolves it.
	 */
	private int currentDayIndex = -1;
	/**
	 * Renderer per page position, created lazily in instantiateItem and kept after destroyItem, so
	 * appointments already loaded survive paging.
	 */
	private Map<Integer, AgendaGridViewRenderer> viewsModels = new HashMap<>();
	private List<AgendaDay> showDays;
	private OverlayMarker newEventMarkup;
	/**
	 * Hour of day last tapped on a grid; -1 means none, and getSelectedStartDate then falls back
	 * to noon.
	 */
	private int newAppointementMarkupHour = -1;
	/**
	 * Appointment whose context menu is open; set in onCreateContextMenu and cleared once an item
	 * is handled or the menu closes.
	 */
	private Appointment currentContextMenuAppointment;
	private long lastZoomEndedTime = 0;
	/**
	 * Starts at -1, so the first configuration change always invalidates every renderer.
	 */
	private int currentOrientation = -1;
	private Bundle currentAgendaGridConfig = new Bundle();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Captures the visible grid's settings into the shared Bundle before it is copied into the
		// saved state.
		views.acquire(currentDayIndex).saveCurrentSetting(currentAgendaGridConfig);
		outState.putAll(currentAgendaGridConfig);
		outState.putInt(CURRENT_INDEX_KEY, currentDayIndex);
	}

	@Override
	protected int getLayout() {
		return R.layout.agenda_activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Copies everything saved, including CURRENT_INDEX_KEY, so each grid built later
			// restores the saved settings.
			currentAgendaGridConfig.putAll(savedInstanceState);
		}

		// Order matters: showDays and the pool must exist before setAgendaDayViewPager, because
		// the adapter and focusOnCurrentHour acquire views by position.
		showDays = NewAgendaDataProvider.getDays();
		views = new ViewPool<>(this::createEmptyGridView, VIEWS_POOL_SIZE);
		setAgendaDayViewPager(savedInstanceState);
		// Set here because newEventMarkup is only created inside setAgendaDayViewPager.
		// Multi-touch events return false, so the marker handles single-finger touches only.
		newEventMarkup.setOnTouchListener((v, event) -> event.getPointerCount() == 1 && newEventMarkup.onTouchEvent(event));
	}

	private void setAgendaDayViewPager(Bundle savedState) {
		newEventMarkup = new OverlayMarker(this);
		newEventMarkup.setContentView(R.layout.agenda_new_event_marker_layout);
		// The marker is registered for a context menu so a click on it, or an hour tap in
		// createEmptyGridView, can open the add-appointment menu.
		registerForContextMenu(newEventMarkup);
		newEventMarkup.setOnClickListener(v -> openContextMenu(newEventMarkup));
		((TextView) newEventMarkup.findViewById(R.id.textView1)).setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_new_event_markup"));

		if (savedState != null) {
			currentDayIndex = savedState.getInt(CURRENT_INDEX_KEY);
		} else {
			Date showDate = AgendaService.getCurrentDateTime();
			// Scans for today's date; the loop stops at the first match because currentDayIndex is
			// no longer -1.
			for (int i = 0; i != showDays.size() && currentDayIndex == -1; ++i) {
				currentDayIndex = (DateUtils.isSameDay(showDays.get(i).getDayTime(), showDate) ? i : -1);
			}
		}

		ViewPager agendaViewPager = (ViewPager) this.findViewById(R.id.agendaViewPager);
		AgendaPageAdapter adapter = new AgendaPageAdapter(showDays);
		agendaViewPager.setAdapter(adapter);

		// If today is not among the days, the page at resource integer agenda_days_before_show is
		// shown instead.
		agendaViewPager.setCurrentItem(currentDayIndex == -1 ? getResources().getInteger(R.integer.agenda_days_before_show) : currentDayIndex);
		currentDayIndex = agendaViewPager.getCurrentItem(); // in case the real current index is not the same as the (-1) one
		updateActionBarTitleToDay(showDays.get(currentDayIndex));
		if (savedState == null) {
			// Only on a fresh start is the grid scrolled to the current hour; after a restore, the
			// saved settings decide the position.
			views.acquire(currentDayIndex).focusOnCurrentHour();
		}

		agendaViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// No default action to do
			}

			public void onPageSelected(int position) {
				currentDayIndex = position;
				AgendaDay currentDay = showDays.get(currentDayIndex);
				updateActionBarTitleToDay(currentDay);
			}

			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// When a drag starts, the visible grid's settings are stored and pushed to the
					// neighbouring grids, so the page sliding in matches the current one.
					views.acquire(currentDayIndex).saveCurrentSetting(currentAgendaGridConfig);
					synchroniseViews();
				}
			}
		});
	}

	/**
	 * Builds the bar title from the short date, adding the day's caption through a second format
	 * string when the caption is non-empty.
	 */
	private void updateActionBarTitleToDay(AgendaDay currentDay) {
		String day = com.syrivel.data.utils.DateUtils.INSTANCE.formatShortDayShortMonth(currentDay.getDayTime());
		String barTitle;
		if (currentDay.getCaption().isEmpty()) {
			barTitle = String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_title_date"), day);
		} else {
			barTitle = String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_title_date_day"), day, currentDay.getCaption());
		}
		drawerMenu.setBarTitle(barTitle);
	}

	@Override
	public void onBackPressed() {
		// The first back press only dismisses a visible new-event marker.
		if (newEventMarkup != null && newEventMarkup.getIsVisible()) {
			newEventMarkup.hide();
			return;
		}
		super.onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (currentOrientation != newConfig.orientation) {
			// Each renderer is invalidated on orientation change so it lays out again for the new
			// width.
			for (AgendaGridViewRenderer layoutManager : viewsModels.values()) {
				layoutManager.invalidate();
			}
			currentOrientation = newConfig.orientation;
		}
	}

	/**
	 * Builds each add intent from the tapped hour: start at that hour, end one hour later.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add_exhibitor_menu_item) {
			Intent newExhibitorAppointmentIntent =
					AgendaIntentFactory.buildAddExhibitorToAgendaIntent(this, "", getSelectedStartDate(), getSelectedEndDate());
			sendBroadcast(newExhibitorAppointmentIntent);
		} else if (item.getItemId() == R.id.add_other_menu_item) {
			Intent newOtherAppointmentIntent =
					AgendaIntentFactory.buildAddOtherToAgendaIntent(this, getSelectedStartDate(), getSelectedEndDate());
			sendBroadcast(newOtherAppointmentIntent);
		} else if (item.getItemId() == R.id.add_session_menu_item) {
			broadcastNewSession();
		} else if (item.getItemId() == R.id.edit_appointment_menu_item) {
			// The edit, view and target items use the appointment captured when the menu was
			// built.
			sendBroadcast(AgendaIntentFactory.buildEditAppointmentIntent(this, currentContextMenuAppointment.getId()));
		} else if (item.getItemId() == R.id.view_appointment_menu_item) {
			sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(this, currentContextMenuAppointment.getId()));
		} else if (item.getItemId() == R.id.view_target_menu_item) {
			AgendaService.gotoTarget(this, currentContextMenuAppointment);
		} else {
			return super.onContextItemSelected(item);
		}
		// Reached only for items handled above; unknown items return earlier without clearing.
		currentContextMenuAppointment = null;
		return true;
	}

	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		currentContextMenuAppointment = null;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// While the grid is zooming, no items are inflated, so the menu stays empty.
		if (views.acquire(currentDayIndex).isZooming()) {
			return;
		}

		MenuInflater mi = getMenuInflater();
		if (v instanceof AppointmentView) {
			mi.inflate(R.menu.context_menu_agenda_appointment, menu);
			AppointmentView appointmentView = (AppointmentView) v;
			currentContextMenuAppointment = appointmentView.getCurrentAppointment();

			MenuItem view_target = menu.findItem(R.id.view_target_menu_item);
			Appointment.AgendaAppointmentType type = currentContextMenuAppointment.getType();
			// Target navigation is hidden for OTHER appointments and retitled for exhibitor and
			// session ones.
			view_target.setVisible(!type.equals(Appointment.AgendaAppointmentType.OTHER));
			if (type.equals(Appointment.AgendaAppointmentType.EXHIBITOR)) {
				view_target.setTitle(ResourceUtils.INSTANCE.getLocalizedString("agenda_view_exhibitor_menu"));
			} else if (type.equals(Appointment.AgendaAppointmentType.SESSION)) {
				view_target.setTitle(ResourceUtils.INSTANCE.getLocalizedString("agenda_view_session_menu"));
			}

			menu.setHeaderTitle(currentContextMenuAppointment.getSubject());
			menu.findItem(R.id.view_appointment_menu_item).setTitle(ResourceUtils.INSTANCE.getLocalizedString("agenda_view_appointment_menu"));
			menu.findItem(R.id.edit_appointment_menu_item).setTitle(ResourceUtils.INSTANCE.getLocalizedString("agenda_edit_appointment_menu"));
		} else {
			// For an hour-row tap the header shows the selected start hour and weekday.
			String date = com.syrivel.data.utils.DateUtils.INSTANCE.formatHourAndWeekDayName(getSelectedStartDate());
			mi.inflate(R.menu.context_menu_agenda, menu);
			menu.setHeaderTitle(date);
			if (!shouldDisplaySessionMenuItem() && menu.findItem(R.id.add_session_menu_item) != null) {
				menu.findItem(R.id.add_session_menu_item).setVisible(false);
			}
			menu.findItem(R.id.add_exhibitor_menu_item).setTitle(ResourceUtils.INSTANCE.getLocalizedString("add_exhibitor"));
			menu.findItem(R.id.add_session_menu_item).setTitle(ResourceUtils.INSTANCE.getLocalizedString("add_event"));
			menu.findItem(R.id.add_other_menu_item).setTitle(ResourceUtils.INSTANCE.getLocalizedString("add_other"));
		}
	}

	/**
	 * With the marker hidden, the session item shows if the whole show has any session. With the
	 * marker visible, the tapped day must have at least one.
	 */
	private boolean shouldDisplaySessionMenuItem() {
		if (!newEventMarkup.getIsVisible()) {
			return SessionDataProvider.getSessionCountForShow(this) != 0L;
		} else {
			AgendaDay day = showDays.get(currentDayIndex);
			return SessionDataProvider.getSessionCountForDay(this, day.getDayTime()) != 0L;
		}
	}

	private Date getSelectedStartDate() {
		Calendar toAdd = Calendar.getInstance();
		toAdd.setTime(showDays.get(currentDayIndex).getDayTime());
		// Example: tapped hour 9 gives 09:00:00 on the page's day; with no tap (-1) it gives
		// 12:00:00.
		toAdd.set(Calendar.HOUR_OF_DAY, (newAppointementMarkupHour == -1) ? 12 : newAppointementMarkupHour);
		toAdd.set(Calendar.MINUTE, 0);
		toAdd.set(Calendar.SECOND, 0);
		return toAdd.getTime();
	}

	private Date getSelectedEndDate() {
		Date startTime = getSelectedStartDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startTime);
		// Calendar.add rolls over, so a start at 23:00 ends at 00:00 on the next day.
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		return calendar.getTime();
	}

	private void synchroniseViews() {
		// The renderers of the pages on either side of the current one are invalidated so they lay
		// out again.
		if (viewsModels.containsKey(currentDayIndex - 1)) {
			viewsModels.get(currentDayIndex - 1).invalidate();
		}

		if (viewsModels.containsKey(currentDayIndex + 1)) {
			viewsModels.get(currentDayIndex + 1).invalidate();
		}

		// Walks pool indices 0 to VIEWS_POOL_SIZE-1 and restores the shared settings into every
		// grid except the visible one.
		for (int i = 0; i != VIEWS_POOL_SIZE; ++i) {
			AgendaGridView agendaGridView = views.acquire(i);
			if (agendaGridView != views.acquire(currentDayIndex)) {
				agendaGridView.restoreSetting(currentAgendaGridConfig);
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.agenda_menu, menu);
		menu.findItem(R.id.menuAddExhibitor).setTitle(ResourceUtils.INSTANCE.getLocalizedString("add_exhibitor"));
		menu.findItem(R.id.menuAddSession).setTitle(ResourceUtils.INSTANCE.getLocalizedString("add_event"));
		menu.findItem(R.id.menuAddOther).setTitle(ResourceUtils.INSTANCE.getLocalizedString("add_other"));
		menu.findItem(R.id.menuExportAgenda).setTitle(ResourceUtils.INSTANCE.getLocalizedString("agenda_export_menu_title"));
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuAddSession = menu.findItem(R.id.menuAddSession);
		if (menuAddSession != null) {
			// Re-evaluated each time the menu is shown, since the result depends on marker
			// visibility and the current day.
			menuAddSession.setVisible(shouldDisplaySessionMenuItem());
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuAddExhibitor) {
			Intent newExhibitorAppointmentIntent =
					AgendaIntentFactory.buildAddExhibitorToAgendaIntent(this, "", getSelectedStartDate(), getSelectedEndDate());
			sendBroadcast(newExhibitorAppointmentIntent);
			return true;
		}
		if (item.getItemId() == R.id.menuAddSession) {
			broadcastNewSession();
			return true;
		}
		if (item.getItemId() == R.id.menuAddOther) {
			Intent newOtherAppointmentIntent =
					AgendaIntentFactory.buildAddOtherToAgendaIntent(this, getSelectedStartDate(), getSelectedEndDate());
			sendBroadcast(newOtherAppointmentIntent);
			return true;
		}
		if (item.getItemId() == R.id.menuExportAgenda) {
			// Export is broadcast as a smart action through the base context.
			Context context = getBaseContext();
			context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(SmartActionType.EXPORT_AGENDA.action(), context));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void broadcastNewSession() {
		// The start hour is passed only while the marker is visible; otherwise the empty-string
		// overload is used.
		if (newEventMarkup.getIsVisible()) {
			sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(this, getSelectedStartDate()));
		} else {
			sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(this, ""));
		}
	}

	private class AgendaPageAdapter extends PagerAdapter {
		private List<AgendaDay> days;

		public AgendaPageAdapter(List<AgendaDay> _days) {
			days = _days;
		}

		public int getCount() {
			return days.size();
		}

		public Object instantiateItem(ViewGroup collection, int position) {
			// Reuses the pooled grid for this position and rebinds it to the day.
			AgendaGridView listView = views.acquire(position);
			listView.setCurrentDay(days.get(position));
			AgendaGridViewRenderer layoutManager;
			if (viewsModels.containsKey(position)) {
				layoutManager = viewsModels.get(position);
			} else {
				layoutManager = createLayoutManager(days.get(position));
			}
			if (!viewsModels.containsKey(position)) {
				viewsModels.put(position, layoutManager);
			}

			// Binds the cached or new renderer to the grid, then applies the shared settings.
			layoutManager.setView(listView);
			listView.restoreSetting(currentAgendaGridConfig);
			if (listView.getParent() != null) {
				((ViewGroup) (listView.getParent())).removeView(listView); // detach the recycled view from its previous parent
			}

			collection.addView(listView);
			return listView;
		}

		public void destroyItem(View collection, int position, Object view) {
			// Only unbinds the grid from the renderer; the renderer and its appointments stay in
			// viewsModels.
			viewsModels.get(position).setView(null);
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the grid itself, so page identity is view equality.
			return (view == object);
		}
	}

	private AgendaGridView createEmptyGridView() {
		final AgendaGridView userView = new AgendaGridView(this);
		// New grids start from the shared settings, which may already hold restored state.
		userView.restoreSetting(currentAgendaGridConfig);
		userView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		userView.setHourClickListener((tableRow, hour, isSessionVisible) -> {
			long now = System.currentTimeMillis();
			// Example: a zoom ending at t=1000 ms ignores clicks until t=1500 ms, so a lifted zoom
			// finger is not taken as an hour tap.
			if (now - lastZoomEndedTime < ZOOM_DELAY) {
				return false;
			}

			// Places the marker over the tapped row's content area, right of the row header.
			newEventMarkup.coverUp(userView.getTableRowHeaderWidth(), tableRow.getTop(),
					userView.getRowContentWidth(hour), userView.getRowHeight(), userView.getMainFrame());
			newAppointementMarkupHour = hour;
			// The menu opens straight away only when the listener reports sessions visible;
			// returning true marks the click as consumed.
			if (isSessionVisible) {
				openContextMenu(newEventMarkup);
				return true;
			}
			return false;
		});

		userView.setAgendaGridViewListener(zoomLevel -> {
			// Only the transition to not-zooming is recorded, which starts the ZOOM_DELAY window.
			if (zoomLevel == AgendaGridView.ZOOM_STATE_NOT_ZOOMING.intValue()) {
				lastZoomEndedTime = System.currentTimeMillis();
			}
		});
		return userView;
	}

	private AgendaGridViewRenderer createLayoutManager(AgendaDay day) {
		int minAppointmentDuration = getResources().getInteger(R.integer.min_agenda_event_duration);
		AgendaGridViewRenderer layoutManager = new AgendaGridViewRenderer(minAppointmentDuration);
		layoutManager.setLayoutListener(new AgendaGridViewRenderer.LayoutListener() {
			public void OnPrepareLayout(AgendaGridViewRenderer view) {
				// The renderer reloads its appointments only while they are null; onResume nulls
				// them to force a fresh load.
				if (layoutManager.getAppointments() == null) {
					// only query the database if no data are linked to the view
					layoutManager.setAppointments(AgendaDataProvider.getAppointmentsForDay(AgendaActivity.this, day.getDayTime(), true));
				}
			}

			public void OnPerformLayout(AgendaGridViewRenderer view) {
				// The marker is hidden after each layout, since row positions may have changed
				// under it.
				newEventMarkup.hide();
			}
		});

		return layoutManager;
	}

	@Override
	protected String getPageId() {
		return getString(R.string.agenda_page_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		storePageInHistory(false);
		// Hides the marker and clears every renderer's appointments so data changed elsewhere is
		// reloaded.
		newEventMarkup.hide();
		for (AgendaGridViewRenderer layoutManager : viewsModels.values()) {
			layoutManager.setAppointments(null);
		}
		// Invalidating and requesting layout on the visible grid makes its renderer prepare a
		// layout and reload that day.
		views.acquire(currentDayIndex).invalidate();
		views.acquire(currentDayIndex).requestLayout();
	}
}
