/*
 * Sends the campaign upload for one scanned QR code. upload asks the URL builder factory for a
 * show request URL on the SERVICE path and adds the three query parameters. It then hands the URL
 * to a GET request, which writes the reply body into the stream the caller passed in.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Campaign upload as one GET: &lt;server&gt;campaign-scan/&lt;show code&gt;?qrCode=..&amp;userId=..&amp;locale=..
 * The JSON reply is written to the caller's stream; a non-2xx status is an IOException.
 */
class ShowCampaignUploadServiceImpl2 implements ShowCampaignUploadService {

    /**
     * Path segment given to the show URL builder. It is package-private, so other code in this
     * package can refer to the same segment.
     */
    static final String SERVICE = "campaign-scan";

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final GetRequestFactory getRequestFactory;

    ShowCampaignUploadServiceImpl2(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.getRequestFactory = getRequestFactory;
    }

    @Override
    public void upload(OutputStream response, String qrCode, String userId, String locale) throws IOException {
        // Each upload asks the factory for its own builder and chains the three parameters before
        // build() gives the final string.
        String url = urlBuilderFactory.newShowRequestUrlBuilder(SERVICE)
                .addParameter("qrCode", qrCode)
                .addParameter("userId", userId)
                .addParameter("locale", locale)
                .build();
        // Nothing is returned: the caller reads the reply from its own stream, and a failure
        // reaches it as this method's IOException.
        getRequestFactory.newGetRequest(url).writeResponseTo(response);
    }
}
