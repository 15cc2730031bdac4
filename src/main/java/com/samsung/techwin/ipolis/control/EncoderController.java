/*
 * Single-camera controller that plugs in an EncoderInfoParser and adds a loss check. The check
 * queries the device on a background thread and reports the outcome through sendMessage.
 */
package com.samsung.techwin.ipolis.control;

import com.samsung.techwin.ipolis.information.EncoderInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.util.Hashtable;

class EncoderController extends AbstractSingleCameraController {
    public EncoderController() {
        parser = new EncoderInfoParser();
    }

    @Override
    void requestLossCheckInfo(final int requestID) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    ResultData resultData = null;
                    ResponseData responseData = mHttpControl.query("/cgi-bin/control.cgi?msubmenu=vloss&action=check");
                    int statusCode = responseData.getStatusCode();
                    String[] result = responseData.getResult();

                    if (statusCode == 0) {
                        Hashtable<String, String> data = mHttpControl.parseString(result, ":");

                        EncoderInfo.LossCheckInfo resultObject = (EncoderInfo.LossCheckInfo) parser.parseLossCheckInfo(data);
                        resultData = makeResultData(5012, resultObject, result);
                    }

                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestID, statusCode, resultData);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestID, -1000000, null);
                }
            }
        });
        thread.start();
    }
}
