/*
 * Resolves campaign landing links. It accepts QR text containing a landing path, then starts a
 * remote upload task carrying the text, the logged-in user id and the user's locale. The scan is
 * reported as waiting for processing.
 */
package com.syrivel.android.qrcode.campaign;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.android.qrcode.task.RemoteTaskFactory;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

class ShowCampaignUriSender extends QrCodeResponseResolver {

  /**
   * matches() needs the whole string to match, so the leading and trailing .* allow any host and
   * suffix. The path must contain a segment of letters, digits, underscores or dashes followed by
   * a number, as in /landing/qr/fair_2/42.
   */
  private static final String LANDING_QR = ".*/landing/qr/[a-zA-Z0-9_-]+/[0-9]+.*";
  /**
   * One shared state instance is returned for every scan.
   */
  private static final QRCodeState WAITING_PROCESS = new QRCodeState(QRCodeState.State.WAITING_PROCESS);

  ShowCampaignUriSender(Context context) {
    super(true, true, context);
  }

  @Override
  public boolean validatesConditions(String qrCodeText) {
    return qrCodeText.matches(LANDING_QR);
  }

  @Override
  public QRCodeState resolve(String qrCodeText) {
    final String userId = LoginDataProvider.INSTANCE.getUserId();
    String locale = ContainerPreferencesKt.getUserLocale(context);

    // The strategy gets the Context so it can broadcast any smart action found in the reply.
    new RemoteTaskFactory(context).newCampaignUploadTask2().
        execute(new CampaignUploadTaskStrategy(context, qrCodeText, userId, locale));

    return WAITING_PROCESS;
  }

}
