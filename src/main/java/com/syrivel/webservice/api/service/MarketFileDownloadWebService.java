package com.syrivel.webservice.api.service;

/**
 * Web service that downloads market files. Nothing in the app calls it yet (only WebServiceFactory creates it), so it
 * has no operation.
 */
public interface MarketFileDownloadWebService {
}
