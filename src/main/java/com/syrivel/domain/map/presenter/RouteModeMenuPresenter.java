/*
 * Drives the route-mode menu: button clicks become events built by the EventFactory and pushed on
 * the EventBus. Booth-change and route-size events coming back from the bus update the view's
 * current booth, next booth and position caption. listenTo must be called with the bus before
 * either callback arrives. Both callbacks write one of two shared counters and then call
 * refreshBoothIndex, so the caption combines the latest index from one event with the latest size
 * from the other.
 */
package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnCurrentNextBoothChangedEvent;
import com.syrivel.domain.map.event.OnRouteSizeChangedEvent;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.view.RouteModeMenuView;

import java.util.List;

public class RouteModeMenuPresenter implements CurrentNextBoothChangedListener,RouteSizeChangedListener {
    
    private static final String REFRESH_BOOTH_CAPTION_FORMAT = "%s/%s";
    
    private EventFactory eventFactory;
    
    private EventBus eventBus;
    
    private RouteModeMenuView menuView;
    
    private MapUIService services;
    
    /**
     * Route length from the last route-size event; it stays 0 until the first one arrives, so an
     * early caption can read like "1/0".
     */
    private int boothCount;
    
    /**
     * Index passed with the last booth change; the view shows it unchanged, with no offset added.
     */
    private int currentBoothIndex;
    
    public RouteModeMenuPresenter(RouteModeMenuView menuView,
                                  EventFactory eventFactory, 
                                  EventBus eventBus,
                                  MapUIService services) {
        
        this.menuView = menuView;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.services = services;
    }

    public void onCloseRouteMenuClicked() {
        Event event = eventFactory.createOnChangedToBrowsingModeEvent();
        eventBus.push(event);
    }
    
    public void onPreviousMenuClicked() {
        Event event = eventFactory.createOnRequestPreviousEvent();
        eventBus.push(event);
    }
    
    public void onNextMenuClicked() {
        Event event = eventFactory.createOnRequestNextEvent();
        eventBus.push(event);
    }
    
    public void onBuildMenu() {
        
    }

    @Override
    public void onCurrentNextBoothChanged(Booth currentBooth, 
                                          Booth nextBooth, 
                                          int currentIndex) {
        String caption;
        String captionBoothNumber;
        
        // A null booth, meaning there is no current or no next stop, blanks both the name and the
        // number in the view instead of failing.
        caption = currentBooth == null
                ? ""
                : resolverCaptionNameForBooth(currentBooth);
                
        captionBoothNumber = currentBooth == null 
                ? "" 
                : currentBooth.getNumber();
        
        menuView.setCurrentBooth(caption, captionBoothNumber);
        
        
        caption = nextBooth == null 
                ? "" 
                : resolverCaptionNameForBooth(nextBooth);
                
        captionBoothNumber = nextBooth == null
                ? ""
                : nextBooth.getNumber();
        
                
        menuView.setNextBooth(caption, captionBoothNumber);
        this.currentBoothIndex = currentIndex;
        
        refreshBoothIndex();
    }
    
    private void refreshBoothIndex() {
        // Both ints go through %s, so index 2 of a 5-booth route renders as "2/5".
        String text = String.format(REFRESH_BOOTH_CAPTION_FORMAT, 
                currentBoothIndex, boothCount);
        menuView.setCurrentBoothNumber(text);
    }
    
    /**
     * Picks the caption by how many exhibitors the data provider lists for the booth's foreign ID:
     * none gives an empty caption, several give the view's shared many-exhibitors text, and
     * exactly one gives that exhibitor's name. A new exhibitor data provider is created on every
     * call.
     */
    public String resolverCaptionNameForBooth(Booth booth) {
        List<Exhibitor> exhibitors = services.getProviderFactory().createExhibitorDataProvider().getExhibitorsInBoothID(booth.getForeignID());
        
        if (exhibitors.isEmpty()) {
            return "";
        }
        
        if (exhibitors.size() > 1) {
            return menuView.getManyExhibitorCaptionText();
        }
        
        return exhibitors.get(0).getName();
        
    }

    @Override
    public void listenTo(EventBus eventBus) {
        // Both registrations are needed; without the second, boothCount never leaves 0.
        eventBus.register(OnCurrentNextBoothChangedEvent.class, this);
        eventBus.register(OnRouteSizeChangedEvent.class, this);
    }

    @Override
    public void onRouteSizeChanged(int routeSize) {
        this.boothCount = routeSize;
        refreshBoothIndex();
    }
}
