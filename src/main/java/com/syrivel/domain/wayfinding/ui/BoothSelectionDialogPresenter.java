/*
 * Holds the start and destination booth choices of the way-finding dialog and reports a completed
 * pair to the listener. A flag records which text box the next list pick fills; clicking a box
 * sets it and filters the exhibitor list by that box's text. Each pick stores foreign ID, name,
 * photo URL and profile URL and writes the label into the view. A route is only reported when both
 * boxes still show the stored names and the two foreign IDs differ, after which the dialog closes.
 */
package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;

import org.apache.commons.lang.StringUtils;

public class BoothSelectionDialogPresenter {
	private WayFindingUI view;
	private IExhibitorListProvider exhibitorListProvider;
	private WayFindingActivity.WayFindingViewListener listener;
	/**
	 * Starts true, so the first list pick fills the start box.
	 */
	private boolean startTextFieldBoothIsSelected = true;
	/**
	 * Names and IDs start empty rather than null, so the equals calls in updateData work before
	 * any pick; the photo and profile fields stay null until set or reset.
	 */
	private String startBoothForeignId=Constants.EMPTY_STRING;
	private String destinationBoothForeignId=Constants.EMPTY_STRING;
	private String startExhibitorName=Constants.EMPTY_STRING;
	private String destinationExhibitorName=Constants.EMPTY_STRING;
	private String sharedStartLocationPhoto;
	private String sharedDestinationLocationPhoto;
	private String sharedStartLocationProfileURL;
	private String sharedDestinationLocationProfileURL;

	public BoothSelectionDialogPresenter(WayFindingUI view, IExhibitorListProvider exhibitorListProvider, WayFindingActivity.WayFindingViewListener listener) {
		this.view = view;
		this.exhibitorListProvider = exhibitorListProvider;
		this.listener = listener;
	}

	public void onStartBoothBoxClick() {
		view.selectStartBoothBox();
		String startBoothBoxText = view.getStartBoothBoxText();
		// Filtering with the box's current text keeps the list consistent with what the box shows.
		exhibitorListProvider.filter(startBoothBoxText);
		startTextFieldBoothIsSelected = true;
	}

	public void onEndBoothBoxClick() {
		view.selectEndBoothBox();
		String boothLabel = view.getEndBoothBoxText();
		exhibitorListProvider.filter(boothLabel);
		startTextFieldBoothIsSelected = false;
	}

	/**
	 * update data in view and internal data structure with values provided in parameters.
	 */
	public void onBoothListItemClick(String boothLabel, String boothForeignID, String sharedPhotoURL, String sharedProfileURL){
		if(startTextFieldBoothIsSelected){
			setStartData(boothLabel,boothForeignID,sharedPhotoURL, sharedProfileURL);
		}else{
			setDestinationData(boothLabel,boothForeignID,sharedPhotoURL,sharedProfileURL);

		}
		// updateData runs only if both boxes match their stored names. Example: after a first pick
		// into an empty form the end box is still empty, so the check fails, focus moves to the
		// end box and the flag turns false; the next pick fills the destination and can then close
		// the dialog.
		if (textAndSelectAreTheSame() && updateData()) {
			view.close();
		} else if (startTextFieldBoothIsSelected) {
			view.selectEndBoothBox();
			startTextFieldBoothIsSelected = false;
		}
	}

	/**
	 * @return a boolean indicating if data has been updated or not.
	 */
	public boolean applyDataChange(){
		// Both names must be non-empty before the box texts are compared.
		boolean boothAreFilled= StringUtils.isNotEmpty(startExhibitorName) && StringUtils.isNotEmpty(destinationExhibitorName);
		boolean textAndSelectAreIdentical=textAndSelectAreTheSame();
		return boothAreFilled && textAndSelectAreIdentical? updateData(): false;
	}

	public boolean textAndSelectAreTheSame(){
		String startBoothBoxText = view.getStartBoothBoxText();
		String endBoothBoxText = view.getEndBoothBoxText();
		// Box text must be non-empty and equal the stored name, so editing a box after picking
		// cancels the match.
		boolean startMatches=com.syrivel.android.core.utils.StringUtils.isNotNullAndNotEmpty(startBoothBoxText) && startBoothBoxText.equals(startExhibitorName);
		boolean endMatches=com.syrivel.android.core.utils.StringUtils.isNotNullAndNotEmpty(endBoothBoxText) && endBoothBoxText.equals(destinationExhibitorName);
		return startMatches && endMatches;
	}

	/**
	 * Clears stored data only; the box text in the view is left unchanged.
	 */
	public void resetDestinationData(){
		this.destinationBoothForeignId= Constants.EMPTY_STRING;
		this.destinationExhibitorName=Constants.EMPTY_STRING;
		this.sharedDestinationLocationPhoto=Constants.EMPTY_STRING;
		this.sharedDestinationLocationProfileURL=Constants.EMPTY_STRING;
	}

	public void setDestinationData(String boothLabel, String boothForeignID, String sharedPhotoURL, String sharedProfileURL){
		this.destinationBoothForeignId= boothForeignID;
		this.destinationExhibitorName=boothLabel;
		this.sharedDestinationLocationPhoto=sharedPhotoURL;
		this.sharedDestinationLocationProfileURL =sharedProfileURL;
		view.setEndBoothBoxText(boothLabel,boothForeignID);
	}

	public void resetStartData(){
		this.startBoothForeignId= Constants.EMPTY_STRING;
		this.startExhibitorName=Constants.EMPTY_STRING;
		this.sharedStartLocationPhoto=Constants.EMPTY_STRING;
		this.sharedStartLocationProfileURL=Constants.EMPTY_STRING;
	}
	public void setStartData(String boothLabel, String boothForeignID, String sharedPhotoURL, String sharedZoomURLPart){
		this.startBoothForeignId= boothForeignID;
		this.startExhibitorName=boothLabel;
		this.sharedStartLocationPhoto=sharedPhotoURL;
		this.sharedStartLocationProfileURL =sharedZoomURLPart;
		view.setStartBoothBoxText(boothLabel,boothForeignID);
	}

	private boolean updateData() {
		// Equal foreign IDs, including two empty ones, show an error and report nothing.
		if (startBoothForeignId!=null && startBoothForeignId.equals(destinationBoothForeignId)) {
			view.displayIdenticalBoothErrorMessage();
			return false;
		}
		// If either end is the "my position" expression, the view saves the last user location
		// before the listener is called.
		if(startExhibitorName.equals(view.getMyPositionExpression()) || destinationExhibitorName.equals(view.getMyPositionExpression())){
			view.saveLastUserLocation();
		}
		BoothSelection startLocation=new BoothSelection(startBoothForeignId,startExhibitorName,sharedStartLocationPhoto,sharedStartLocationProfileURL);
		BoothSelection destinationLocation=new BoothSelection(destinationBoothForeignId,destinationExhibitorName,sharedDestinationLocationPhoto,sharedDestinationLocationProfileURL);
		listener.onWayFindingSelected(startLocation, destinationLocation);
		return true;
	}

	public void switchLocation() {
		// The view swaps its boxes first; temporaries keep the start values because setStartData
		// overwrites them, and both setters rewrite the box text again.
		view.switchLocation();
		String switchBoothForeignId=startBoothForeignId;
		String switchExhibitorName=startExhibitorName;
		String switchSharedStartLocationPhoto= sharedStartLocationPhoto;
		String switchSharedStartLocationProfileURL = sharedStartLocationProfileURL;
		setStartData(destinationExhibitorName,destinationBoothForeignId, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL);
		setDestinationData(switchExhibitorName,switchBoothForeignId,switchSharedStartLocationPhoto,switchSharedStartLocationProfileURL);

		// Same closing rule as for a list pick: boxes must match and the IDs must differ.
		if(textAndSelectAreTheSame() && updateData()){
			view.close();
		}
	}
}
