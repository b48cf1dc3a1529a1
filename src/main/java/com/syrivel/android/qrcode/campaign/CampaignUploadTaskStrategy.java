/*
 * Sends a scanned campaign QR code, with the user id and locale, to the upload service and turns
 * the JSON reply into a task result. The reply is written into an in-memory stream, parsed, and
 * read for a message and an optional smart action. If an action is present, it is broadcast as a
 * navigation intent before the result is built. A non-empty message gives a success result
 * carrying it. An empty message, or anything thrown along the way, gives a failure with the
 * localized backend error text.
 */
package com.syrivel.android.qrcode.campaign;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.common.task.TaskResult;
import com.syrivel.android.common.task.result.TaskResultFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.qrcode.task.RemoteTaskStrategy;
import com.syrivel.common.json.JSONMap;
import com.syrivel.common.json.JSONParser;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;

import java.io.ByteArrayOutputStream;

class CampaignUploadTaskStrategy implements RemoteTaskStrategy<ShowCampaignUploadService> {

  private final String qrCode;
  private final String userId;
  private final String locale;
  private final Context context;

  CampaignUploadTaskStrategy(Context context, String qrCode, String userId, String locale) {
    this.qrCode = qrCode;
    this.userId = userId;
    this.locale = locale;
    this.context = context;
  }

  @Override
  public TaskResult execute(ShowCampaignUploadService service) {
    TaskResultFactory resultFactory = new TaskResultFactory();

    // The service writes its response body into this stream rather than returning it.
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    TaskResult taskResult;
    try {
      service.upload(outputStream, qrCode, userId, locale);

      // The bytes are decoded with the platform default charset.
      JSONMap parsedResponse = new JSONParser().parse(new String(outputStream.toByteArray()));
      String message = parsedResponse.getString("message");
      String smartActionToExecuteAfterScan = parsedResponse.getString("smartActionToExecuteAfterScan");

      // The action is broadcast even when the message turns out empty and the result is a failure.
      if(StringUtils.isNotNullAndNotEmpty(smartActionToExecuteAfterScan)) {
        Intent actionUrlIntent = NavigationIntentFactory.newSmartActionIntent(smartActionToExecuteAfterScan, context);
        context.sendBroadcast(actionUrlIntent);
      }

      taskResult = StringUtils.isNotNullAndNotEmpty(message) ?
          resultFactory.newSuccessResult(message):
          resultFactory.newFailedResult(ResourceUtils.INSTANCE.getLocalizedString("qrcode_backend_error"));

    } catch (Throwable th) {
      // Because Throwable is caught, upload errors, parse errors and runtime failures all end in
      // this same failure result.
      taskResult = resultFactory.newFailedResult(ResourceUtils.INSTANCE.getLocalizedString("qrcode_backend_error"));
    }

    return taskResult;
  }
}
