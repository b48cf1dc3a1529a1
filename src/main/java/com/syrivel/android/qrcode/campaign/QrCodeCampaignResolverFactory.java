/*
 * Factory that returns the campaign landing-link resolver for a given Context.
 */
package com.syrivel.android.qrcode.campaign;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

public class QrCodeCampaignResolverFactory implements QrCodeResponseResolverFactory {

  @Override
  public QrCodeResponseResolver createQrCodeResponseStrategy(Context context) {
    return new ShowCampaignUriSender(context);
  }

}
