/*
 * Builds remote tasks for survey and campaign uploads. Each task wraps a newly created service
 * from one shared WebServiceFactory in an AsyncRemoteTask bound to the same context. Callers pass
 * the returned RemoteTask a strategy. Each task is a one-shot AsyncTask, so a new one is needed
 * for every run.
 */
package com.syrivel.android.qrcode.task;

import android.content.Context;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.api.service.SurveyUploadService;

public class RemoteTaskFactory {

    private Context context;
    private WebServiceFactory webServiceFactory;

    public RemoteTaskFactory(Context context) {
        this.context = context;
        this.webServiceFactory = new WebServiceFactory(context);
    }

    public RemoteTask<SurveyUploadService> newSurveyUploadTask() {
        SurveyUploadService webService = webServiceFactory.newSurveyUploadService();
        return new AsyncRemoteTask<>(context, webService);
    }

    public RemoteTask<ShowCampaignUploadService> newCampaignUploadTask() {
        ShowCampaignUploadService webService = webServiceFactory.newShowCampaignUploadService();
        return new AsyncRemoteTask<>(context, webService);
    }

    /**
     * Returns the same service type as newCampaignUploadTask, but the service comes from
     * newShowCampaignUploadService2.
     */
    public RemoteTask<ShowCampaignUploadService> newCampaignUploadTask2() {
        ShowCampaignUploadService webService = webServiceFactory.newShowCampaignUploadService2();
        return new AsyncRemoteTask<>(context, webService);
    }

}
