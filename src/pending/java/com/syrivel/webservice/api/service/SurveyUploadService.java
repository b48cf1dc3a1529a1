package com.syrivel.webservice.api.service;

/**
 * Web service that receives survey answers. Nothing in the app sends a survey yet
 * (RemoteTaskFactory.newSurveyUploadTask has no caller), so it has no operation.
 */
public interface SurveyUploadService {
}
