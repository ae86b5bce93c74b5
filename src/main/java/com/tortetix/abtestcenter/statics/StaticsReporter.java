/*
 * Keeps per-switch reporting state in SwitchConfig's preferences and uploads "||"-separated
 * statistics records through StatisticsManager. saveAliveConfig and saveRequestConfig parse a
 * server JSON reply and store, for each comma-separated key, its switch_alive and switch_request
 * values. applySwitchConfig later reads the alive value to decide whether to start
 * SchedulerStaticsService, and reportErrors reads the request value to decide whether an error is
 * uploaded. The save methods must run first, because keys that were never saved read back as 0 and
 * turn both paths off. uploadOperation stops SchedulerStaticsService once its record has been
 * stored.
 */
package com.tortetix.abtestcenter.statics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sytadex.go.gostaticsdk.OnInsertDBListener;
import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.sytadex.go.gostaticsdk.beans.OptionBean;
import com.tortetix.abtestcenter.report.EventReporter;
import com.tortetix.abtestcenter.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class StaticsReporter {
    /**
     * Chooses the key name written into the record: ab_request or ab_retention. The two cases are
     * exclusive, so exactly one name is appended.
     */
    public static enum OperationCode{
        REQUEST,
        RETENTION
    }
    /**
     * 是否在上报的时候将时间戳先上报出来
     */
    private static boolean includeTimestamp = false;
    
    public static void uploadOperation(final Context context, String moduleID, OperationCode operationCode, String CID, String eventID, String index,
                                       String totalRequests, String templateID){
         if(operationCode==null){
             throw new IllegalArgumentException("operationCode is null");
         }
        // templateID must not be null. Its own "||" separators become commas so it stays one field
        // and later fields are not shifted.
        templateID = templateID.replaceAll("\\|\\|", ",");
        // The fields are, in order: an optional timestamp, two constants, moduleID, the key name,
        // a constant, CID, eventID, index, totalRequests, an empty field and templateID. There is
        // no trailing "||".
        StringBuilder valueBuilder = new StringBuilder();
        if(includeTimestamp) {
            valueBuilder.append(System.currentTimeMillis()).append("||");
        }
        valueBuilder.append("534").append("||");//产品号
        valueBuilder.append(moduleID).append("||");// 客户号
        if(operationCode==OperationCode.REQUEST) {
            valueBuilder.append("ab_request").append("||");//测试报的键的名称
        }
        if(operationCode==OperationCode.RETENTION){
            valueBuilder.append("ab_retention").append("||");//测试报的键的名称
        }
        valueBuilder.append("1").append("||");//渠道号
        valueBuilder.append(CID).append("||");
        valueBuilder.append(eventID).append("||");
        valueBuilder.append(index).append("||");
        valueBuilder.append(totalRequests).append("||");
        valueBuilder.append("").append("||");
        valueBuilder.append(templateID);//自定义数据，上报异常时为具体异常内容
        LogUtil.info("retention", valueBuilder.toString());
        // The listener stops SchedulerStaticsService after the record is written to the database,
        // which closes a service started by startSchedulerService.
        StatisticsManager.getInstance(context).uploadStaticDataForOptions(104, 534, valueBuilder.toString(),new OnInsertDBListener() {
            @Override
            public void onInsertToDBFinish() {
                Intent intent = new Intent(context, SchedulerStaticsService.class);
                context.stopService(intent);
            }

            @Override
            public void onBeforeInsertToDB() {

            }
                },new OptionBean(3,true));
    }



    /**
     * Each comma-separated key in customerKey is numeric. Any exception, such as a non-numeric key
     * or an invalid JSON errorMsg, is swallowed and ends processing, so keys after the failing one
     * are not reported.
     */
    public static void reportErrors(final Context context,String packName,int cid,String customerKey,String errorMsg,String className,boolean isJson){
        try {
            if (isJson){
                // The raw JSON text goes to EventReporter before errorMsg is narrowed to its
                // "message" field. optString yields "" when that field is absent.
                EventReporter.reportError(context,packName,customerKey,errorMsg);
                // 包括异常上报信息key为:message中的信息
                JSONObject json = new JSONObject(errorMsg);
                errorMsg = json.optString("message");
            }

            String[] keyStrings = customerKey.split(",");
            for (String key : keyStrings) {
                // The status is the switch_request value stored by saveRequestConfig, or 0 if none
                // was saved. With the sample config (switch_request 0), key 20 uploads nothing.
                int statusNum = getRequestStatus(context,Integer.parseInt(key));
                LogUtil.debug("errorUpload","requestStatus = " + statusNum);
                switch (statusNum){
                    // Status 1 uploads the record without the error text, status 2 includes it,
                    // and any other value uploads nothing.
                    case 1:
                        uploadOperation(context,""+cid, OperationCode.REQUEST,key,"","",className,"");
                        LogUtil.info("errorUpload",className);
                        break;
                    case 2:
                        uploadOperation(context,""+cid, OperationCode.REQUEST,key,"","",className,errorMsg);
                        LogUtil.info("errorUpload",className);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 保存所有开关的请求配置
     * @param context
     * @param aliveConfig 开关的配置
     *{"code":0,"message":"success","datas":{"sdk_stat_20":{"switch_alive":11,"switch_request":0,"control_interval":[2,24]}}}
     */
    public static void saveRequestConfig(Context context,String cid,String aliveConfig){
        // cid is a comma-separated list of numeric keys. A key with no request switch in the
        // config (-1) is skipped; the later keys are still saved.
        for (String key : cid.split(",")) {
            // An unparsable key throws NumberFormatException out of this method; the keys before
            // it are already saved. Example: cid "20" with the sample config stores
            // switch_request_20 = 0.
            int sid = parseRequestSwitch(Integer.parseInt(key),aliveConfig);
            if (sid == -1){
                continue;
            }
            SharedPreferences preferences = SwitchConfig.getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(String.format(SwitchConfig.switchRequestKey, Integer.parseInt(key)), sid);
            editor.apply();
        }
    }

    /**
     * 批量将所有配置设置进去
     * @param context
     * @param cid 云触达查询后id
     * @param sids 对应每个云触达分配的开关id
     * @param abtestIds 对应每个开关对应的实验id
     * @param filterIds 对应每个实验过滤后的结果
     */
    public static void applySwitchBatch(Context context,int cid, int[] sids,int[] abtestIds,int[] filterIds) {
        // The three arrays are parallel. abtestIds and filterIds must be at least as long as sids,
        // or indexing past their end throws.
        for (int i = 0; i < sids.length; i ++) {
            applySwitchConfig(context, cid, sids[i], abtestIds[i], filterIds[i]);
        }
    }

    /**
     * 应用云触达一个开关配置，平台根据
     * [上报间隔 != 0 且用户非请求用户]或[上报间隔 != 0，且间隔时间已到]，来判断是否要上报用户数据。
     * @param context
     * @param cid 云触达接口查询的结果
     * @param sid 每个开关都会分配的id
     * @param abtestId 实验id
     * @param filterId 过滤id
     */
    public static void applySwitchConfig(Context context, int cid, int sid, int abtestId, int filterId){
        // The switch_alive value both enables the switch (non-zero) and serves as the report
        // interval in hours that isDueForReport reads.
        boolean aliveSwitch = SwitchConfig.getPreferences(context).getInt(String.format(SwitchConfig.switchAliveKey, sid), 0) != 0;
        if (aliveSwitch) {
            // This must be evaluated before saveSwitchState writes cid_<sid>. Otherwise a
            // first-time switch would no longer look unrequested.
            boolean shouldReport = isNotRequested(context, sid) || isDueForReport(context, sid);
            // The state is saved even when no report is due, but the last report time moves only
            // when reporting. The interval is therefore counted from the last actual report.
            saveSwitchState(context, cid, sid,abtestId, filterId, shouldReport);
            if (shouldReport) {
                startSchedulerService(context, sid);
            }
        }
    }

    private static int getRequestStatus(Context context,int sid){
        SharedPreferences preferences = SwitchConfig.getPreferences(context);
        // Defaults to 0 when saveRequestConfig never stored this id, which reportErrors treats as
        // "do not upload".
        return preferences.getInt(String.format(SwitchConfig.switchRequestKey, sid), 0);
    }

    /**
     * 保存所有开关的配置
     * @param context
     * @param cid
     * @param aliveConfig
     *{"code":0,"message":"success","datas":{"sdk_stat_20":{"switch_alive":11,"switch_request":0,"control_interval":[2,24]}}}
     */
    public static void saveAliveConfig(Context context,String cid,String aliveConfig){
        for (String key : cid.split(",")) {
            // parseAliveSwitch yields 0 on any parse failure, so a key missing from the config is
            // stored as 0 and switched off, unlike saveRequestConfig, which skips such keys.
            int sid = parseAliveSwitch(Integer.parseInt(key),aliveConfig);
            SharedPreferences preferences = SwitchConfig.getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(String.format(SwitchConfig.switchAliveKey, Integer.parseInt(key)), sid);
            editor.apply();
        }
    }

    /**
     * 启动上报云触达开关上报的service
     * @param context
     */
    private static void startSchedulerService(Context context, int sid) {
        Intent intent = new Intent(context, SchedulerStaticsService.class);
        intent.putExtra("sid", sid);
        // A failure to start the service does not fail applySwitchConfig; the switch is left as
        // never requested, so the next apply reports at once.
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Removing cid_<sid> makes isNotRequested true again on the next applySwitchConfig.
            SwitchConfig.getPreferences(context).edit().remove(String.format(SwitchConfig.cidKey, sid)).apply();
        }
    }

    /**
     * 保存每一个开关的状态
     * @param context
     * @param sid
     * @param shouldReportAliveData 是否需要更新上次上报时间
     */
    private static void saveSwitchState(Context context, int cid, int sid, int abtestId, int filterId, boolean shouldReportAliveData) {
        SharedPreferences preferences = SwitchConfig.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // A non-zero cid here marks the switch as requested for isNotRequested. Passing cid 0
        // leaves it looking unrequested.
        editor.putInt(String.format(SwitchConfig.cidKey, sid), cid);
        editor.putInt(String.format(SwitchConfig.abtestIdKey, sid), abtestId);
        editor.putInt(String.format(SwitchConfig.filterIdKey, sid), filterId);
        if (shouldReportAliveData) {
            // SharedPreferences.apply updates the in-memory values at once and writes to disk in
            // the background, so a following read in this process sees the new time.
            editor.putLong(String.format(SwitchConfig.lastTimeKey, sid), System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * 用户是否是从未被统计的
     * @param context
     * @param sid
     * @return
     */
    private static boolean isNotRequested(Context context, int sid) {
        SharedPreferences preferences = SwitchConfig.getPreferences(context);
        int cid = preferences.getInt(String.format(SwitchConfig.cidKey, sid), 0);
        // Both an absent key and a stored 0 count as never requested.
        return cid == 0;
    }

    /**
     * 是否应该立即上报
     * @param context
     * @param sid
     * @return
     */
    private static boolean isDueForReport(Context context, int sid) {
        SharedPreferences preferences = SwitchConfig.getPreferences(context);
        // Example with switch_alive 11: a last report 12 hours ago gives 12 >= 11, so a report is
        // due, while 10 hours gives false. toHours truncates, so 11h59m counts as 11.
        int reportInterval = preferences.getInt(String.format(SwitchConfig.switchAliveKey, sid), -1);
        long lastTimeValue = preferences.getLong(String.format(SwitchConfig.lastTimeKey, sid), 0);
        // With no recorded last time (0), this is false, and the first report comes from
        // isNotRequested instead.
        return  reportInterval != -1 && lastTimeValue != 0
                && TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - lastTimeValue) >= reportInterval;
    }

    /**
     * 解析存活性开关
     * @param aliveConfig
     * @return
     */
    private static int parseAliveSwitch(int sid,String aliveConfig){
        int result = 0;
        try {
            JSONObject aliveConfigJson = new JSONObject(aliveConfig);
            // A missing "datas", a missing sdk_stat_<sid> object, or a non-numeric switch_alive
            // each throw JSONException, and the result stays 0.
            JSONObject data = aliveConfigJson.getJSONObject("datas");
            JSONObject alive = data.getJSONObject("sdk_stat_"+sid);
            result = alive.getInt("switch_alive");
        }catch (JSONException e){

        }
        return result;
    }

    /**
     * 解析请求开关
     * @param aliveConfig
     * @return
     */
    private static int parseRequestSwitch(int sid,String aliveConfig){
        try {
            JSONObject aliveConfigJson = new JSONObject(aliveConfig);
            JSONObject data = aliveConfigJson.getJSONObject("datas");
            JSONObject alive = data.getJSONObject("sdk_stat_"+sid);
            // With the sample config and sid 20, this returns 0, which is a valid "off" value
            // distinct from the -1 failure value.
            return alive.getInt("switch_request");
        }catch (JSONException e){

        }
        // -1 means the switch could not be parsed; saveRequestConfig skips a key with this value.
        return -1;
    }

}
