/*
 * Every service is built on the configuration given to the constructor, with no copy taken here,
 * and receives the HTTP client passed to that call, so GET and POST clients can be handed in side
 * by side from one factory. Three of the working services reach the configuration through a new
 * RequestUrlBuilderFactory made on each call, while the database update service gets it directly.
 * The contact lookup wraps its GET client in a GetRequestFactory instead of using it directly.
 * Nothing is cached: each call returns a new service.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;
import com.syrivel.webservice.core.service.ContactDataRetrievalServiceImpl;
import com.syrivel.webservice.core.service.DownloadDatabaseUpdateServiceImpl;
import com.syrivel.webservice.core.service.ShowCampaignUploadServiceImpl;
import com.syrivel.webservice.core.service.StatReportServiceImpl;

/**
 * Creates the web services on one configuration, each sending through the given HTTP client.
 * The services that nothing calls yet have no operation, so no request is made for them.
 */
public class WebRequestServiceFactory {

    /**
     * Shared by reference with every service this factory creates; set once in the constructor.
     */
    private final WebServiceConfiguration configuration;

    public WebRequestServiceFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Takes the configuration and the client directly, with no URL builder factory in between.
     */
    public DownloadDatabaseUpdateService createDownloadDatabaseUpdateService(HttpGetService httpGetService) {
        return new DownloadDatabaseUpdateServiceImpl(configuration, httpGetService);
    }

    public MarketFileDownloadWebService createMarketFileDownloadWebService(HttpGetService httpGetService) {
        return new MarketFileDownloadWebService() { };
    }

    public SurveyUploadService createSurveyUploadService(HttpPostService httpPostService) {
        return new SurveyUploadService() { };
    }

    public BannerDownloadService createBannerDownloadService(HttpGetService httpGetService) {
        return new BannerDownloadService() { };
    }

    public FileDownloadService createFileDownloadService(HttpGetService httpGetService) {
        return new FileDownloadService() { };
    }

    public FileIndexDownloadService createFileIndexDownloadService(HttpGetService httpGetService) {
        return new FileIndexDownloadService() { };
    }

    /**
     * Request URLs come from the configuration through a fresh RequestUrlBuilderFactory, and
     * requests go through the given POST client.
     */
    public ShowCampaignUploadService newShowCampaignUploadService(HttpPostService httpPostService) {
        return new ShowCampaignUploadServiceImpl(new RequestUrlBuilderFactory(configuration), httpPostService);
    }

    public StatReportService createStatReportService(HttpPostService httpPostService) {
        return new StatReportServiceImpl(new RequestUrlBuilderFactory(configuration), httpPostService);
    }

    /**
     * Requests go through a GetRequestFactory wrapped around the client, not through the client
     * directly.
     */
    public ContactDataRetrievalService newContactDataRetrievalService(HttpGetService httpGetService) {
        return new ContactDataRetrievalServiceImpl(new RequestUrlBuilderFactory(configuration), new GetRequestFactory(httpGetService));
    }

    public VotingService createVotingService(HttpPostService httpPostService) {
        return new VotingService() { };
    }
}
