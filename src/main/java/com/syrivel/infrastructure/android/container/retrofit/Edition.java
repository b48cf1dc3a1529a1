/*
 * Holds the data of one edition for display, along with its list of branches, through plain
 * getters and setters. Two helpers list the branches by their githubBranch value and find one by
 * it. Neither helper fails when the branch list is null.
 */
package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An edition (show) offered by the container: what the selection and detail screens display, and
 * its branches. Read by Gson from the manifest, branch-packages.json or the edition server, or
 * filled from the edition tracking table; passed between activities as a Serializable extra.
 */
public class Edition implements Serializable {

    /**
     * A fixed serialVersionUID lets a serialized instance be read back after compatible field
     * changes; changing the value makes reading older instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String subTitle;
    private String type;
    private String description;
    private String startDate;
    private String endDate;
    private String venueName;
    private String venueCity;
    private String venueState;
    private String venueCountry;
    private String estimatedDownloadSize;
    /**
     * A primitive boolean defaults to false, so an edition whose data lacks this flag counts as
     * not expired.
     */
    private boolean expired;
    private String expirationAlert;
    private String supportedActivtouchVersions;
    private String maximumBuildType;
    /**
     * Null when no images were given. getImages and setImages hand over this same array object, so
     * changes to its elements show in the edition.
     */
    private String[] images;
    /**
     * May be null. branchNames and branchByName treat null as no branches instead of throwing.
     */
    private List<Branch> branches;

    /**
     * @return the githubBranch of every branch, in order
     */
    public List<String> branchNames() {
        // A new list is built on each call, so callers may change it without touching branches.
        // With branches "master", "dev", the result is ["master", "dev"]; with none it is empty. A
        // branch whose githubBranch is null adds a null entry.
        List<String> names = new ArrayList<>();
        if (branches != null) {
            for (Branch branch : branches) {
                names.add(branch.getGithubBranch());
            }
        }
        return names;
    }

    /**
     * @return the branch whose githubBranch equals name, or null
     */
    public Branch branchByName(String name) {
        if (branches != null) {
            for (Branch branch : branches) {
                // The null check keeps a branch without a name from throwing. A null name argument
                // therefore never matches and gives null. When two branches share a name, the
                // first in list order wins.
                if (branch.getGithubBranch() != null && branch.getGithubBranch().equals(name)) {
                    return branch;
                }
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the first day, "yyyy-MM-dd"
     */
    public String getStartDate() {
        // Kept as text exactly as received; neither this getter nor setStartDate checks the
        // format.
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * @return the last day, "yyyy-MM-dd"
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getVenueCity() {
        return venueCity;
    }

    public void setVenueCity(String venueCity) {
        this.venueCity = venueCity;
    }

    public String getVenueState() {
        return venueState;
    }

    public void setVenueState(String venueState) {
        this.venueState = venueState;
    }

    public String getVenueCountry() {
        return venueCountry;
    }

    public void setVenueCountry(String venueCountry) {
        this.venueCountry = venueCountry;
    }

    public String getEstimatedDownloadSize() {
        return estimatedDownloadSize;
    }

    public void setEstimatedDownloadSize(String estimatedDownloadSize) {
        this.estimatedDownloadSize = estimatedDownloadSize;
    }

    /**
     * Returns the stored flag only. It is not worked out from endDate or the current date.
     */
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getExpirationAlert() {
        return expirationAlert;
    }

    public void setExpirationAlert(String expirationAlert) {
        this.expirationAlert = expirationAlert;
    }

    public String getSupportedActivtouchVersions() {
        return supportedActivtouchVersions;
    }

    public void setSupportedActivtouchVersions(String supportedActivtouchVersions) {
        this.supportedActivtouchVersions = supportedActivtouchVersions;
    }

    public String getMaximumBuildType() {
        return maximumBuildType;
    }

    public void setMaximumBuildType(String maximumBuildType) {
        this.maximumBuildType = maximumBuildType;
    }

    /**
     * @return the image file names, or null
     */
    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }
}
