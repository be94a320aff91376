/*
 * Runs one REST request on a worker thread and reports its outcome as a broadcast. The constructor
 * builds an intent named after the target context class. run() calls getBusinessResponse(), which
 * adds the app key and secret to the caller's map, asks the service's SDK client for a typed
 * response, and on a failed status swaps in a localized message chosen by the error code. A code
 * containing the system-error constant becomes a MeosException, which run() reports under Meos_Ex.
 * Otherwise the response goes out under the task's own type, and both broadcasts require
 * MyApp.BROADCAST_PERMISSION.
 */
package cn.com.obdarix.meos.logic;

import android.content.Context;
import cn.com.obdarix.meos.common.MyApp;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.Configuration;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.util.ConstUtil;

import java.util.HashMap;

/**
 * meos task runnable.
 */
public final class MeosTask implements Runnable {

    /** The intent action class. */
    private Class<? extends Context> intentActionClass;

    /**
     * Created once per task, and run() adds its extras to this same object, so a second run()
     * reuses it.
     */
    private Intent mIntent;

    /** meos data service. */
    private MeosDataService mService;

    /** The task type. */
    private TaskType taskType;

    /** The restful api url. */
    private String url;

    /** The business response class. */
    private Class<? extends BusinessResponse> responseClass;

    /** The parameters map. */
    private HashMap<String, String> paramsMap;

    public MeosTask(MeosDataService service,
            Class<? extends Context> intentAction, TaskType type, String url,
            Class<? extends BusinessResponse> responseClass,
            HashMap<String, String> paramsMap) {
        this.intentActionClass = intentAction;
        this.mIntent = new Intent(intentAction.getName());
        this.mService = service;
        this.taskType = type;
        this.url = url;
        this.responseClass = responseClass;
        this.paramsMap = paramsMap;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        mIntent.putExtra("action", intentActionClass.getName());
        BusinessResponse rep = null;
        try {
            rep = getBusinessResponse();
        } catch (MeosException e) {
            Log.w("cn.com.obdarix.meos.logic.meostask", e.getMessage());
            // Receivers see Meos_Ex here instead of the requested task type.
            mIntent.putExtra("tasktype", TaskType.Meos_Ex.name());
            BusinessResponse rep1 = new BusinessResponse();
            rep1.setData(null);
            rep1.setMessage(e.getMessage());
            rep1.setStatus(false);
            mIntent.putExtra("response", rep1);

            mService.sendBroadcast(mIntent, MyApp.BROADCAST_PERMISSION);
            // Returning here keeps the normal broadcast below from also being sent.
            return;
        }
        if (rep != null) {
            Log.d("cn.com.obdarix.meos.logic.meostask",
                    "http response return sucess! put into intent start");
            mIntent.putExtra("tasktype", taskType.name());
        } else {
            // A null response is still broadcast, but with no "tasktype" extra and a null
            // "response".
            Log.w("cn.com.obdarix.meos.logic.meostask",
                    ">>>>http response exception: response is null!!!");
        }
        mIntent.putExtra("response", rep);

        mService.sendBroadcast(mIntent, MyApp.BROADCAST_PERMISSION);
    }

    /**
     * Get response from http client.
     * 
     * @return the business response.
     */
    public final BusinessResponse getBusinessResponse() {
        // Writes into the caller's map, so these entries stay in it after the call and replace any
        // existing ones.
        paramsMap.put("appkey", Configuration.getAppKey());
        paramsMap.put("appsecret", Configuration.getAppSecret());
        BusinessResponse response = mService.sdkClient.getBusinessResponse(
                responseClass, url, paramsMap);

        if (!response.getStatus()) {
            String code = response.getCode();
            // An empty code leaves the server's message unchanged.
            if (!"".equals(code)) {
                // For example, code "40.1" becomes "Meos_Server_Error_40_1".
                String errName = "Meos_Server_Error_"
                        + code.replace('.', '_');
                Resources mRes = Configuration.getResources();

                int resId = mRes.getIdentifier(errName, "string",
                        "cn.com.obdarix.meos");

                // getIdentifier returns 0 when no string has that name, so the generic
                // unknown-error text is used.
                if (resId == 0) {
                    resId = R.string.Meos_Server_Error_UnKonow;
                }

                String errMsg = mRes.getString(resId);
                Log.d("open.meos.sdk", "response code:" + code + " Message:"
                        + errMsg);
                response.setMessage(errMsg);
                // Other failure codes are returned with status false and the localized message
                // rather than thrown.
                if (code.contains(ConstUtil.SER_SYS_ERR)) {
                    throw new MeosException("response status:"
                            + response.getStatus() + " Message:" + errMsg);
                }
            }
        }

        return response;
    }

}
