/*
 * Fetches an ad configuration from a server, falls back to a locally cached copy, and hands the
 * parsed data map to a caller's callback. It also translates ad lifecycle events into numeric
 * status codes for a report log. getConfigInfo builds a signed query string and issues an
 * asynchronous GET. When the reply is blank, it substitutes the response last saved under
 * config_info. afterOperate requires a non-null envelope, status "success" and non-null data. It
 * then calls success and afterwards caches the raw response, while any failure calls fail instead.
 * A single instance is created lazily through a holder class.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.NewBaseBean2;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.AdStatusEnum;

import java.util.Map;

public class AdConfigUtil {

    private static final String CONFIG_INFO = "config_info";

    private AdConfigUtil(){};

    private static class AdConfigUtilHolder{
        private static final AdConfigUtil instance =  new AdConfigUtil();
    }

    public static AdConfigUtil getInstance(){
        return AdConfigUtilHolder.instance;
    }

    /*获取配置信息*/
    public void getConfigInfo(final Context context, final AdconfigCallback callback){
        if(callback == null){
            BaseUtil.logErrorMsg(AdConfigUtil.class.getName(),"callable is null");
            return;
        }

        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");
        // The sign is the MD5 of game, channel type and SdkConstant.G_2 joined in that order, so
        // changing either property or the join order changes the signature sent.
        final String query = String.format("gameCode=%s&channel=%s&sign=%s&m=%s&packageName=%s",
                game,
                channelType,
                MD5Util.getMD5(game + channelType + SdkConstant.G_2),
                media,
                context.getPackageName()
        );

        HttpUtils.asyncGet(AesUtil.decrypt(""), query, new Callable<String>() {
            @Override
            public void call(String result) {
                // A blank reply falls back to the cached config. If nothing was cached, the empty
                // default is passed on and left to afterOperate's checks.
                if (PreCheck.isAnyBlank(result)) {
                    result = (String) SharedPreferencesUtil.get(context, CONFIG_INFO, "");
                }
                afterOperate(context, result, callback);
            }
        });
    }

    private void afterOperate(final Context context, String result, AdconfigCallback callback) {
        try {
            NewBaseBean2<Map> bean = JsonUtil.getInstance().fromJson(result, new TypeToken<NewBaseBean2<Map>>() {
            }.getType());
            if (bean == null) {
                throw new Exception("");
            }
            String status = bean.getStatus();
            if (!"success".equals(status)) {
                throw new Exception("" + bean.getMessage());
            }
            Map data = bean.getData();
            if (data == null) {
                throw new Exception("");
            }
            // success runs before the cache write inside the try, so an exception thrown by the
            // callback skips saving and also triggers fail().
            if (callback != null) {
                callback.success(data);
            }
            //将配置信息保存本地
            SharedPreferencesUtil.put(context, CONFIG_INFO, result);
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logDebugMsg(AdConfigUtil.class.getName(),"" );
            if(callback != null){
                callback.fail();
            }
        }
    }

    public interface AdconfigCallback{
        void success(Map<String,Object> map);
        void fail();
    }

    /**
     * Returns null for a null or empty map and for any exception. Otherwise it writes the status
     * code into the caller's own map and returns the report built from its JSON. A null result
     * from getByStatus makes the switch throw, which lands in the catch and also yields null.
     */
    public Map<String,Object> makeAdReportLog(final Context context,Integer status,Map<String,Object> map){
        try{
            if(map == null || map.size() <= 0){
                BaseUtil.logErrorMsg(ConstantUtil.TAG,"广告变现日志上报--参数不能为空！！！");
                return null;
            }
            // The codes do not follow the enum order. For example, LOAD sets "8", LOADSUCCESS sets
            // "9", SHOW sets "2" and CLICK sets "7".
            switch (AdStatusEnum.getByStatus(status)){
                case START:
                    //开始播放
                    map.put("status","1");
                    break;
                case LOAD:
                    //开始加载广告
                    map.put("status","8");
                    break;
                case LOADSUCCESS:
                    //广告加载成功
                    map.put("status","9");
                    break;
                case SHOW:
                    //广告加载成功后，准备播放时
                    map.put("status","2");
                    break;
                case CLICK:
                    //点击广告
                    map.put("status","7");
                    break;
                case CLOSE:
                    //未看完就关闭了广告
                    map.put("status","5");
                    break;
                case ERROR:
                    //广告播放失败
                    map.put("status","6");
                    break;
                case COMPLETE:
                    //广告播放结束
                    map.put("status","3");
                    break;
                case SDKREWARD:
                    //sdk游戏内奖励回调
                    map.put("status","10");
                    break;
                case GAMEREWARD:
                    //游戏回调发放奖励
                    map.put("status","4");
                    break;
            }
            return ExceptionReportUtil.makeEventReportAdLog(context,new Gson().toJson(map));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same empty-map guard as makeAdReportLog; it passes the map on without adding a status.
     */
    public void doAdReportLog(final Map<String,Object> map){
        if(map == null || map.size() <= 0){
            BaseUtil.logErrorMsg(ConstantUtil.TAG,"广告变现日志上报--参数不能为空！！！");
            return;
        }
        ExceptionReportUtil.doReportAdLog(map);
    }
}
