/*
 * Builds the app's web service clients, all sharing one configuration created by
 * ActivTouchWebServicesFacade. The constructor fills in the edition code, applies local overrides,
 * and then creates a request service factory and two HTTP clients. Each new... method returns a
 * service from that factory bound to one of the clients. Only statistics reporting uses the second
 * client, and newShowCampaignUploadService2 bypasses the factory, assembling its service directly
 * from the configuration and the main client.
 */
package com.syrivel.atouch.infrastructure.webservice;

import android.content.Context;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.service.BannerDownloadService;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;
import com.syrivel.webservice.api.service.FileDownloadService;
import com.syrivel.webservice.api.service.FileIndexDownloadService;
import com.syrivel.webservice.api.service.MarketFileDownloadWebService;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.api.service.StatReportService;
import com.syrivel.webservice.api.service.SurveyUploadService;
import com.syrivel.webservice.api.service.VotingService;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationImpl;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;

public class WebServiceFactory {

    private final WebRequestServiceFactory requestServiceFactory;
    private final AndroidHttpClient httpClient;
    /**
     * A separate client used only by newStatReportService, built with a much smaller second
     * constructor argument than httpClient.
     */
    private final AndroidHttpClient httpStatsClient;
    private final WebServiceConfigurationImpl configuration;

    public WebServiceFactory(Context context) {
        try {
            ActivTouchWebServicesFacade facade = new ActivTouchWebServicesFacade();
            configuration = (WebServiceConfigurationImpl) facade.createWebServiceConfiguration();
            // The edition code is put under "show.code" before the overwrite step and before
            // anything reads the configuration. As a result, the request factory and both clients
            // are created from the finished configuration.
            configuration.put("show.code", ContainerCore.INSTANCE.getEditionCode());
            WebServiceFactoryConfigurationOverwrite.overwrite(context, configuration);
            requestServiceFactory = facade.createWebRequestServiceFactory(configuration);
            // The second arguments are 1000*60*60*10 = 36,000,000 for the main client and 1000*15
            // = 15,000 for the stats client.
            httpClient = new AndroidHttpClient(configuration, 1000 * 60 * 60 * 10);
            httpStatsClient = new AndroidHttpClient(configuration, 1000 * 15);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }


    public DownloadDatabaseUpdateService newDownloadDatabaseUpdateService() {
        return requestServiceFactory.createDownloadDatabaseUpdateService(httpClient);
    }

    public MarketFileDownloadWebService newMarketFileDownloadWebService() {
        return requestServiceFactory.createMarketFileDownloadWebService(httpClient);
    }

    public SurveyUploadService newSurveyUploadService() {
        return requestServiceFactory.createSurveyUploadService(httpClient);
    }

    public BannerDownloadService newBannerDownloadService() {
        return requestServiceFactory.createBannerDownloadService(httpClient);
    }

    public FileDownloadService newFileDownloadService() {
        return requestServiceFactory.createFileDownloadService(httpClient);
    }

    public FileIndexDownloadService newFileIndexDownloadService() {
        return requestServiceFactory.createFileIndexDownloadService(httpClient);
    }

    public ShowCampaignUploadService newShowCampaignUploadService() {
        return requestServiceFactory.newShowCampaignUploadService(httpClient);
    }

    public ShowCampaignUploadService newShowCampaignUploadService2() {
        // This service does not come from requestServiceFactory. It combines a URL builder over
        // the same configuration with GET requests on the main httpClient.
        return new ShowCampaignUploadServiceImpl2(new RequestUrlBuilderFactory(configuration), new GetRequestFactory(httpClient));
    }

    public StatReportService newStatReportService() {
        return requestServiceFactory.createStatReportService(httpStatsClient);
    }

    public ContactDataRetrievalService newContactDataRetrievalService() {
        return requestServiceFactory.newContactDataRetrievalService(httpClient);
    }

    public VotingService newVotingService() {
        return requestServiceFactory.createVotingService(httpClient);
    }

}
