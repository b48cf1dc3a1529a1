/*
 * A day agenda grid that inflates a 24-row hour table once, pools appointment views and all-day
 * rows, places a marker at the current time and supports a vertical two-finger pinch zoom.
 * setCurrentDay builds the table on its first call; later calls only clear appointments and
 * all-day rows. Every row height, and every geometry getter, is originalRowHeight multiplied by
 * zoom, so setZoom resizes all rows together. Scroll requests go into scollPosY and the global
 * layout listener applies them after layout. Touches from the scroll view, rows, row parts and
 * appointment views all go through onTouch into the pinch handler in onTouchEvent.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.MotionEventUtils;
import com.syrivel.infrastructure.android.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventListener;
import java.util.List;

public class AgendaGridView extends LinearLayout implements View.OnTouchListener {

	public static final String SCROLL_VIEW_POS_KEY = "SCROLL_VIEW_POS_KEY";
	public static final String ZOOM_KEY = "ZOOM_KEY";

	/**
	 * Passed to AgendaGridViewListener.onZoomStateChanged and unboxed to int there.
	 */
	public static final Integer ZOOM_STATE_ZOOMING 	  = 1;
	public static final Integer ZOOM_STATE_NOT_ZOOMING = 0;

	public static final int ROW_TOP_BOTTOM_PADDING = 1;

	private OnZoomChangeListener zoomListener;
	private AgendaDay day;
	/**
	 * Unzoomed row height, read once from the first inflated row header's layout params; 0 means
	 * not read yet.
	 */
	private int originalRowHeight;
	private int tableRowHeaderWidth;
	private LinearLayout container;
	private HourClickClickListener hourListener;
	private AgendaGridViewListener listener;

	private boolean focusOnCurrentHour;
	private List<AppointmentView> appointmentsViews = new ArrayList<AppointmentView>();

	private List<TableRow> allDayAppointmentsMapping = new ArrayList<TableRow>();
	/**
	 * Indexed by hour of day, 0 to 23; stays null until the first generateBackgroundTable call.
	 */
	private TableRow[] hourRowMapping;

	private FrameLayout mainFrame;
	private OverlayMarker nowMarker;
	private TableLayout allDayHolder;
	/**
	 * Pending scroll Y; a non-null value waits here for the next global layout pass.
	 */
	private Integer scollPosY;

	private float zoom = 1.0f;
	public static final float MAX_ZOOM = 3.0f;
	public static final float MIN_ZOOM = .9f;
	private Boolean isZooming=false;
	/**
	 * Screen position of the last touched view, written in onTouch and added to pointer
	 * coordinates in extractPoint.
	 */
	private int[] pointOffset = new int[2];
	private PointF startingFinger1 = new PointF();
	private PointF startingFinger2 = new PointF();
	private float startingYPos;
	private float startingZoom;
	private float startDist;
	private float lastTopFingerPosY;
	private float lastDist;
	private long lastZoomTime;
	/**
	 * Row whose AM/PM label currently acts as the label for the top of the scroll view; starts at
	 * 0 because row 0's label begins visible.
	 */
	private int currentVisibleAMPMIndex=0;
	/**
	 * Parsed from string resources when the view is constructed; a non-numeric value throws
	 * NumberFormatException.
	 */
	private int openHour = Integer.parseInt(getResources().getString(R.string.show_open_hour));
	private int closeHour = Integer.parseInt(getResources().getString(R.string.show_close_hour));

	public AgendaGridView(Context context) {
		super(context);

		// Listen to the rendering on the tree views and finish configuring the
		// state of the agenda
		getViewTreeObserver().addOnGlobalLayoutListener( () -> {
			// This listener fires on every layout pass, so clearing scollPosY makes each requested
			// scroll happen once; restoring 480 scrolls to 480 on the next pass and then stops.
			if (scollPosY != null && getScrollView() != null) {
				getScrollView().scrollTo(0, scollPosY);
				scollPosY = null;
			}
		});
	}

	public void saveCurrentSetting(Bundle saveInto) {
		// A pending restore is saved in preference to the live scroll offset, which may not
		// reflect it yet; with no scroll view inflated, 0 is saved.
		saveInto.putInt(SCROLL_VIEW_POS_KEY, scollPosY != null? scollPosY : getScrollView() != null? getScrollView().getScrollY() : 0);
		saveInto.putFloat(ZOOM_KEY, zoom);
	}

	public void restoreSetting(Bundle data) {
		if (data.containsKey(SCROLL_VIEW_POS_KEY))
			scollPosY = data.getInt(SCROLL_VIEW_POS_KEY);
		if (data.containsKey(ZOOM_KEY))
			setZoom(data.getFloat(ZOOM_KEY), false);

		invalidate();
		requestLayout();
	}

	public TableLayout getAllDayHolder() {
		return this.allDayHolder;
	}

	public int getTableRowHeaderWidth() {
		return tableRowHeaderWidth;
	}

	public void setCurrentDay(AgendaDay day) {
		this.day = day;
		generateBackgroundTable();
	}

	public int getRowHeight() {
		// With originalRowHeight 60 and zoom 1.5 this is 90; the cast truncates fractions.
		return (int) (originalRowHeight*zoom);
	}

	public int getRowContentHeight() {
		return getRowHeight()-(ROW_TOP_BOTTOM_PADDING*2);
	}

	public int getRowContentWidth(int hourOfDay) {
		return getRowWidth(hourOfDay)-getTableRowHeaderWidth();
	}

	public int getRowWidth(int hourOfDay) {
		// Needs the table built and hourOfDay in 0 to 23; the width is 0 until the row has been
		// laid out.
		return hourRowMapping[hourOfDay].getWidth();
	}

	public int getHourRowTop(int hourOfDay) {
		// Computed from the zoomed height, not measured rows: hour 3 with 90 px rows gives 271.
		return  getRowHeight() * hourOfDay + ROW_TOP_BOTTOM_PADDING;
	}

	/**
	 * Adds up measured row heights and returns the first row whose bottom passes yOffset. With 90
	 * px rows, 200 gives 2 (90, 180, 270); an offset at or past the total height, or any offset
	 * before layout, gives -1.
	 */
	public int getRowIndexAt(int yOffset) {
		int rowIdx = -1;
		int totalHeight = 0;

		for (int i=0; i < hourRowMapping.length && rowIdx == -1; i++) {
			totalHeight += hourRowMapping[i].getHeight();
			if (totalHeight > yOffset)
				rowIdx = i;
		}

		return rowIdx;
	}

	public FrameLayout getMainFrame() {
		return mainFrame;
	}

	public void setZoomListener(OnZoomChangeListener zoomListener) {
		this.zoomListener = zoomListener;
	}

	/**
	 * Rebuilds all-day rows from scratch, and n of 0 clears them; hour -1 only feeds the open or
	 * closed background choice in generateTableRow.
	 */
	public void setAllDayEventCount(int n) {
		allDayHolder.removeAllViews();
		allDayAppointmentsMapping.clear();

		for (int i=0; i!=n; i++) {
			TableRow newRow = generateTableRow(allDayHolder, -1);
			allDayHolder.addView(newRow);
			allDayAppointmentsMapping.add(newRow);
		}
	}

	/**
	 * index must be below the count last given to setAllDayEventCount.
	 */
	public FrameLayout getAllDayAppointmentHolder(int index) {
		TableRow row = allDayAppointmentsMapping.get(index);
		return (FrameLayout) row.findViewById(R.id.linearLayoutHourContent);
	}

	private ObservableScrollView getScrollView() {
		return (ObservableScrollView) findViewById(R.id.agendaScrollView);
	}

	private void generateBackgroundTable() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A non-null container means the table was already inflated.
		boolean alreadyGenerated = container != null;

		// Generate table layout only one time!
		if (!alreadyGenerated) {
			hourRowMapping = new TableRow[24];
			// Inflating with this as the root attaches the layout to this view and returns this
			// view.
			container = (LinearLayout) inflater.inflate(R.layout.agenda_day_layout, this);
			mainFrame = (FrameLayout) findViewById(R.id.agendaLinearLayoutGrid);
			((FrameLayout.LayoutParams)mainFrame.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
			allDayHolder = (TableLayout) findViewById(R.id.allDayEventHolder);
			// The scroll view's touches also reach onTouch, so a pinch is caught while scrolling.
			getScrollView().setOnTouchListener(this);
			getScrollView().setScrollViewListener( (scrollView, x, y, oldx, oldy) -> {
				TextView current = (TextView) hourRowMapping[currentVisibleAMPMIndex]
						.findViewById(R.id.textViewAmPm);
				// Shows the AM/PM label on the row just below the one at the top edge. With 90 px
				// rows, y 200 gives 2 + 1 = 3; past the end, getRowIndexAt gives -1, so the result
				// is 0; it is clamped to 23.
				int amActual = y == 0 ? 0 : getRowIndexAt(y)+1;
				if (amActual >= hourRowMapping.length)
					amActual = hourRowMapping.length-1;

				if (amActual != currentVisibleAMPMIndex) {
					// Moving away hides the previous label, but row 12 keeps its label when the
					// marker moves above it.
					current.setVisibility(currentVisibleAMPMIndex == 12 && amActual <
							currentVisibleAMPMIndex ? VISIBLE : GONE);

					TextView next = (TextView) hourRowMapping[amActual].findViewById(R.id.textViewAmPm);
					next.setVisibility(VISIBLE);

					currentVisibleAMPMIndex = amActual;
				}
			});
		} else {
			/* Removing appointments */
			setAppointmentViewCount(0);
			setAllDayEventCount(0);
		}

		if (alreadyGenerated) {
			return;
		}
		TableLayout hourTableLayout = (TableLayout) container.findViewById(R.id.tableLayoutAgenda);
		
		/* Initialize background table */
		Calendar now = Calendar.getInstance();
		// day must be set; the Calendar only supplies hour i for the formatted labels.
		now.setTime(day.getDayTime());
		now.set(Calendar.HOUR_OF_DAY, 0);
		
		for (int i=0; i < 24; i++) {
			now.set(Calendar.HOUR_OF_DAY, i);
			TableRow hourLine = generateTableRow(hourTableLayout,i,inflater);
			hourTableLayout.addView(hourLine);

			TextView hourText = (TextView) hourLine.findViewById(R.id.textViewHour);
			hourText.setText(DateUtils.INSTANCE.formatHourOnly(now.getTime()));
			hourRowMapping[i] = hourLine;

			// AM / PM TextView
			TextView amPm = (TextView) hourLine.findViewById(R.id.textViewAmPm);
			amPm.setText(DateUtils.INSTANCE.formatHourExtensionOnly(now.getTime()));
			// Only rows 0 and 12 start with a visible label; the scroll listener moves the row 0
			// one.
			amPm.setVisibility(i%12==0? VISIBLE : GONE);

			final TableRow row = hourLine;
			// The hour comes from the loop index, so it matches the row position.
			final int hour = i;
			row.setClickable(true);
			row.setOnClickListener( view -> {
				if (hourListener != null)
					hourListener.onHourClick(row, hour, false);
			});
			row.setOnLongClickListener( view -> {
				// Ignored during a pinch, so a press held while zooming does not fire it; false
				// leaves the long click unconsumed.
				if (hourListener != null && !isZooming)
					return hourListener.onHourClick(row, hour, true);
				else
					return false;
			});
		}
	}


	/**
	 * The row and both of its parts route touches to onTouch, so a pinch starting anywhere on a
	 * row is seen.
	 */
	private TableRow generateTableRow(TableLayout tableLayout, int hour, LayoutInflater inflater) {
		TableRow newRow = (TableRow) inflater.inflate(R.layout.agenda_hour_layout, tableLayout, false);
		newRow.findViewById(R.id.hourHeaderLinearLayout).setOnTouchListener(this);
		newRow.findViewById(R.id.linearLayoutHourContent).setOnTouchListener(this);
		newRow.setOnTouchListener(this);

		adjustRowSize(newRow);

		// Comparisons are strict: if openHour were 8 and closeHour 18, hours 9 to 17 would get the
		// opened background and 8 and 18 the closed one.
		int background = (hour>openHour && hour < closeHour)?
				R.drawable.agenda_row_opened_background:R.drawable.agenda_row_closed_background;

		newRow.setBackgroundResource(background);

		return newRow;
	}
	
	/**
	 * Base sizes are captured only on the first call, so later resizes scale from the unzoomed
	 * height instead of compounding; the row, header and content all get the same truncated zoomed
	 * height.
	 */
	private void adjustRowSize(TableRow newRow) {
		LinearLayout hourHeaderLayout = (LinearLayout) newRow.findViewById(R.id.hourHeaderLinearLayout);
		FrameLayout linearLayoutHourContent = (FrameLayout) newRow.findViewById(R.id.linearLayoutHourContent);

		if (originalRowHeight == 0)
			originalRowHeight = hourHeaderLayout.getLayoutParams().height;

		if (tableRowHeaderWidth == 0)
			tableRowHeaderWidth = hourHeaderLayout.getLayoutParams().width;

		newRow.setLayoutParams(new TableLayout.LayoutParams(newRow.getLayoutParams().width,
				(int)(originalRowHeight*zoom)));
		hourHeaderLayout.setLayoutParams(new TableRow.LayoutParams(hourHeaderLayout.getLayoutParams().width,
				(int)(originalRowHeight*zoom)));
		linearLayoutHourContent.setLayoutParams(new TableRow.LayoutParams(linearLayoutHourContent.getLayoutParams().width,
				(int)(originalRowHeight*zoom)));
	}

	public TableRow generateTableRow(TableLayout linearLayout, int hour) {
		LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
		
		return generateTableRow(linearLayout, hour, inflater);
	}
	
	public HourClickClickListener getHourClickListener() {
		return hourListener;
	}
	
	public void setHourClickListener(HourClickClickListener hourListener) {
		this.hourListener = hourListener;
	}


	public void setAgendaGridViewListener(AgendaGridViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Grows or shrinks the pool from its end. Removed views are hidden, detached from touch and
	 * removed from mainFrame; new views are not added to mainFrame here. Context menu registration
	 * casts getContext to Activity.
	 */
	public void setAppointmentViewCount(int n) {
		if (appointmentsViews.size() > n) {
			int toRemove = appointmentsViews.size()-n;
			for (int i=0; i!=toRemove; i++) {
				appointmentsViews.get(appointmentsViews.size()-1).hide();
				appointmentsViews.get(appointmentsViews.size()-1).setOnTouchListener(null);
				getMainFrame().removeView(appointmentsViews.get(appointmentsViews.size()-1));
				appointmentsViews.remove(appointmentsViews.size()-1);
			}
		} else {
			int toAdd = n-appointmentsViews.size();
			for (int i=0; i!=toAdd; i++) {
				AppointmentView newView = new AppointmentView(getContext());
				newView.setOnTouchListener(this);
				((Activity)getContext()).registerForContextMenu(newView);

				appointmentsViews.add(newView);
			}
		}
	}

	public AppointmentView getAppointmentView(int index) {
		return appointmentsViews.get(index);
	}

	/**
	 * The time offset is the hour top plus the minute share of a row: at 14:30 with 90 px rows,
	 * 1261 + 45 = 1306. When focus was requested, a scroll view 800 high centres it at 906, and an
	 * offset under half the height gives 0.
	 */
	public void refreshNowMarkup() {
		Calendar now = Calendar.getInstance();
		now.setTime(AgendaService.getCurrentDateTime());
		int currentHour = now.get(Calendar.HOUR_OF_DAY);

		if (focusOnCurrentHour) {
			focusOnCurrentHour = false;
			int currentPos = getHourRowTop(currentHour)+
					(now.get(Calendar.MINUTE)*getRowHeight()/60);
			// Do not do a request layout here. This will cause an infinite loop since this function should
			// be triggered on the onLayout
			scollPosY = currentPos >= getScrollView().getHeight()/2?
				currentPos-getScrollView().getHeight()/2 : 0;
		}

		// The marker is created once and reused; it is shown only when the displayed day is today,
		// and otherwise hidden if it exists.
		if (!org.apache.commons.lang.time.DateUtils.isSameDay(day.getDayTime(), now.getTime())) {
			if (nowMarker != null) nowMarker.hide();
		} else {
			if (nowMarker == null) {
				nowMarker = new OverlayMarker(getContext());
				nowMarker.setContentView(R.layout.agenda_now_marker);
			}

			// The marker keeps its layout's own height and spans the content area of the current
			// hour row, to the right of the hour header.
			int height = nowMarker.findViewById(R.id.mainLayoutNowMarker).getLayoutParams().height;
			int top = getHourRowTop(currentHour) + (now.get(Calendar.MINUTE)*getRowHeight()/60);
			nowMarker.coverUp(getTableRowHeaderWidth(),
					top,
					getRowContentWidth(currentHour),
					height,
					getMainFrame());
			nowMarker.invalidate();
		}
	}
	
	public void setZoom(float zoom) {
		setZoom(zoom, true);
	}
	
	/**
	 * Clamped to 0.9 to 3.0; an unchanged value returns before any resizing or notification.
	 */
	public void setZoom(float zoom, Boolean notifyChange) {
		if (zoom > MAX_ZOOM) zoom = MAX_ZOOM;
		if (zoom < MIN_ZOOM) zoom = MIN_ZOOM;

		if (this.zoom == zoom) return; //optimization
		
		this.zoom = zoom;

		if (container == null)
			// Not initialized yet
			return;
		
		for (int i=0; i!=hourRowMapping.length; i++) {
			adjustRowSize(hourRowMapping[i]);
			hourRowMapping[i].invalidate();
			hourRowMapping[i].requestLayout();
		}
		
		for (TableRow allDayRow: allDayAppointmentsMapping) {
			adjustRowSize(allDayRow);
			allDayRow.invalidate();
			allDayRow.requestLayout();
		}

		invalidate();
		requestLayout();

		if (notifyChange && zoomListener != null)
			zoomListener.onZoomChange(zoom);
	}
	
	public float getZoom() {
		return zoom;
	}

	/**
	 * The pinch handler gets the event first; when it does not take it and no pinch is active, the
	 * touched view handles it as usual.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Keep the touched view's screen position for extractPoint
		v.getLocationOnScreen(pointOffset);
		
	    if (onTouchEvent(event)) {
	        return true;
	    }
	    
	    //Dispatch event only if not in our touch event
	    if (!isZooming){
	        return v.onTouchEvent(event);
	    } else {
	        //Or else, consume event
	        return false;
	    }
	}
	
	/**
	 * Only vertical spread counts, because the zoom changes row heights only.
	 */
	private float computeDistance(MotionEvent event) {
		return Math.abs(event.getY(0) - event.getY(1));
	}
	
	/**
	 * Converts both pointers to screen coordinates and orders them so p1 is the upper finger.
	 */
	private void extractPoint(final MotionEvent event, PointF p1, PointF p2) {
		// These coordinates are always a function of the scroll view
		// Scroll bar position will be valid meaning getScrollView().getScrollY()
		p1.x = event.getX(0)+pointOffset[0];
		p1.y = event.getY(0)+pointOffset[1];
		p2.x = event.getX(1)+pointOffset[0];
		p2.y = event.getY(1)+pointOffset[1];

		// Suppose 0 is top left point
		if (p1.y > p2.y){
			float tmpX = p1.x;
			float tmpY = p1.y;

			p1.set(p2.x, p2.y);
			p2.set(tmpX, tmpY);
		}
	}

	/**
	 * A pinch starts on a second finger at least 10 px away vertically and ends on a pointer-up or
	 * any event without exactly two pointers. Moves are applied only when the spread changes by
	 * over 3 px and 100 ms have passed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
        // Handle touch events here...
		 int points = event.getPointerCount();
	   	 if(points != 2) {
	   		 if (isZooming){
				 setZoom(zoom, true);
	   		 }
	   		isZooming = false;
	        return false;
	   	 }

	   	 switch(MotionEventUtils.getFilteredEvent(event)){
	   	 case MotionEvent.ACTION_POINTER_DOWN:
	   		 startDist = computeDistance(event);

	   		 if(startDist > 10f){
	   			isZooming = true;
		   		startingZoom = zoom;

				getScrollView().setVerticalScrollBarEnabled(false);

		   		 extractPoint(event, startingFinger1, startingFinger2);

		   		 // Content Y under the upper finger in unzoomed units: scroll 500, finger 300 and
		   		 // zoom 1.0 give 800, and zoom 2.0 gives 400.
		   		 startingYPos = ((getScrollView().getScrollY() + startingFinger1.y))/startingZoom;

				 if (listener != null)
					 listener.onZoomStateChanged(ZOOM_STATE_ZOOMING);
	   		 }
	   		 break;
	   	 case MotionEvent.ACTION_POINTER_UP:
	   		 // -1 marks that no pinch is active.
	   		 startDist = -1;
	   		 isZooming = false;
	   		 getScrollView().setVerticalScrollBarEnabled(true);
			 if (listener != null)
				 listener.onZoomStateChanged(ZOOM_STATE_NOT_ZOOMING);
	   		 break;
	   	 case MotionEvent.ACTION_MOVE:
	   		if (isZooming){
	   			float dist = computeDistance(event);
	   			long now = System.currentTimeMillis();

	   			if(Math.abs(dist - lastDist) > 3f && (now - lastZoomTime) > 100){
	   				lastZoomTime = now;

	   				// The spread ratio, floored to hundredths, is added to the starting zoom:
	   				// start 1.2, spread 200 to 300 gives 1.2 - 1 + 1.5 = 1.7.
	   				float newZoom = startingZoom-1+(float)(Math.floor( ((dist/startDist)*100) )/100);
		   			setZoom(newZoom);
		   			lastDist = dist;
		   			PointF p1 = new PointF();
		   			PointF p2 = new PointF();
			   		extractPoint(event, p1, p2);

			   		// Movements under one pixel are ignored so the anchored content does not
			   		// jitter.
			   		if (Math.abs(lastTopFingerPosY - p1.y) < 1f) p1.y = lastTopFingerPosY;
			   		lastTopFingerPosY = p1.y;

			   		// This is not quite accurate yet. But ok
			   		int yShift = (int) ((startingYPos*zoom)-lastTopFingerPosY);
			   		getScrollView().scrollTo(0, yShift);

					getScrollView().invalidate();
					getScrollView().requestLayout();
		   		}
	   		}
    	 }

	   	return isZooming;
	}

	public interface HourClickClickListener extends EventListener {
		/**
		 * The result is unboxed as the long-click return value, so it must not be null; for short
		 * clicks it is ignored.
		 */
		public Boolean onHourClick(TableRow row, int hourOfDay, Boolean isLongClick);
	}

	public interface OnZoomChangeListener extends EventListener {
		public void onZoomChange(float newZoom);
	}

	public interface AgendaGridViewListener extends EventListener {
		public void onZoomStateChanged(int state);
	}

	/**
	 * Read and cleared by the next refreshNowMarkup, which then centres the current time.
	 */
	public void focusOnCurrentHour() {
		focusOnCurrentHour = true;
	}

	public boolean isZooming() {
		return isZooming;
	}
}
