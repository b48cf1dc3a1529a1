/*
 * Holds a route's start and destination plus the latest live geolocation, and asks RouteMaker to
 * rebuild the route after each change of start, destination or order. Both endpoints live in two
 * fields, and defaultFromToOrder decides which one getFrom and getTo read, so swapping the order
 * swaps the route without moving data. Live fixes arriving through setLivePosition never replace a
 * booth start. Errors from makeRoute are printed and dropped, so callers get no sign that a
 * rebuild failed.
 */
package com.syrivel.android.map.renderer;

import android.content.Context;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

public class SelectedRoute
{
    private RouteMakerPosition fromPosition;

    private RouteMakerPosition toPosition;

    private GeolocationPosition livePosition;

    /**
     * The from-position has been set from a live location update,
     * as opposed to a user action selecting a cell as a route-from.
     */
    private boolean fromLivePosition = false;

    private RouteMaker routeMaker;

    private Context context;

    /**
     * True means fromPosition is the start; false swaps the roles of the two fields.
     */
    private boolean defaultFromToOrder;

    public SelectedRoute(RouteMaker routeMaker, Context context)
    {
        this.routeMaker = routeMaker;
        this.context = context;
        defaultFromToOrder = true;
    }

    /**
     * The order-resolved endpoints are passed as they are, and either may be null.
     */
    private void updateRoute()
    {
        try
        {
            routeMaker.makeRoute(getFrom(), getTo(), context, fromLivePosition);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets a new location.
     *
     * @param onlySetLivePosition Do not make a new route
     */
    public void setLivePosition(final GeolocationPosition livePosition, boolean onlySetLivePosition)
    {
        this.livePosition = livePosition;

        if (!onlySetLivePosition)
        {
            // The fix is converted and applied only when a rebuild is wanted; otherwise it is just
            // remembered for the booth and location-lost checks.
            RouteMakerPosition liveRouteMakerPosition = routeMaker.newRouteMakerPositionFromGeolocationPosition(livePosition);
            updateLiveFromPosition(liveRouteMakerPosition);
        }
    }

    private void updateLiveFromPosition(RouteMakerPosition liveRouteMakerPosition)
    {
        // A booth chosen as start is kept; any other start, or none, is replaced by the live fix.
        if ((getFrom() == null || !getFrom().isBooth()) && this.livePosition != null)
        {
            setFrom(liveRouteMakerPosition, true);
        }
    }

    public void setLocationLost()
    {
        if (getFrom() != null)
        {
            // Only a non-booth start is dropped, and dropping it rebuilds the route with no start;
            // the live position is forgotten in every case.
            if (!getFrom().isBooth() && this.livePosition != null)
            {
                setFrom(null, true);
            }
        }
        this.livePosition = null;
    }

    public RouteMakerPosition getFrom()
    {
        return (defaultFromToOrder) ? fromPosition : toPosition;
    }

    /**
     * Sets the route source.
     */
    public void setFrom(RouteMakerPosition from, boolean fromLive)
    {
        fromLivePosition = fromLive;

        // A live fix goes to the position read as the start; a user's pick keeps the FROM field's
        // slot, which reads as the destination while the order is swapped.
        if (defaultFromToOrder || !fromLive)
        {
            this.fromPosition = from;
        }
        else
        {
            this.toPosition = from;
        }

        updateRoute();
    }

    /**
     * Set a user-selected route from-position.
     */
    public void setFrom(RouteMakerPosition from)
    {
        setFrom(from, false);
    }

    public RouteMakerPosition getTo()
    {
        return (defaultFromToOrder) ? toPosition : fromPosition;
    }

    /**
     * This writes toPosition whatever the order, and while the order is swapped that is the field
     * getFrom returns.
     */
    public void setTo(RouteMakerPosition to)
    {
        this.toPosition = to;
        updateRoute();
    }

    public String getToBoothId()
    {
        // Returns an empty string when no destination is set.
        return getTo() == null ? "" : getTo().getForeignId();
    }

    public RouteMakerPosition getToBoothCenter()
    {
        // Returns the same object as getTo.
        return getTo();
    }

    public FloorElement getToBooth(FloorPlan floorPlan)
    {
        // Looks the booth up by the destination's foreign id; returns null without a destination
        // or a floor plan.
        return getTo() != null && floorPlan != null ? floorPlan.getBoothById(getToBoothId()) : null;
    }

    public boolean isDefaultFromToOrder()
    {
        return defaultFromToOrder;
    }

    public void setFromToOrder(boolean defaultFromToOrder)
    {
        this.defaultFromToOrder = defaultFromToOrder;
        updateRoute();
    }

    /**
     * When the order is swapped this rebuilds twice, once for restoring the order and once for
     * clearing the start, which also marks the start as not live.
     */
    public void setDefaultSelection()
    {
        if (!isDefaultFromToOrder())
        {
            setFromToOrder(true);
        }
        setFrom(null);
    }

    public boolean isFromLivePosition()
    {
        return fromLivePosition;
    }
}
