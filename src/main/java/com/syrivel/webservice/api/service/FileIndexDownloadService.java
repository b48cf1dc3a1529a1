package com.syrivel.webservice.api.service;

/**
 * Web service that downloads the index of the edition files. Nothing in the app calls it yet (only WebServiceFactory creates it), so it
 * has no operation.
 */
public interface FileIndexDownloadService {
}
