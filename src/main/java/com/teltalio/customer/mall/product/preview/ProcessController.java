/*
 * Keeps named groups of activities so that each group can be finished together. createController
 * returns the single instance stored under a tag, creating it on first use. Activities register
 * and unregister through addCache and removeCache. clearController and clearControllerHome finish
 * the group's activities and drop the tag from the static map.
 */
package com.teltalio.customer.mall.product.preview;

import android.app.Activity;

import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessController {
    
    String TAG = "ProcessController";
    
    /**
     * Activities in the order they were added; index 0 is the oldest.
     */
    private List<Activity> ProcessCache = new ArrayList<Activity>();

    /*
     * 将新Activity加入至管理栈
     */
    public void addCache(Activity activity){
        ProcessCache.add(activity);
        LogUtil.log(TAG, "addCache: " + activity);
    }

    
    /*
     * 将新Activity移出管理栈
     */
    public void removeCache(Activity activity){
        ProcessCache.remove(activity);
        LogUtil.log(TAG, "removeCache: " + activity);
    }
    
    /*
     * 退出所有Activity
     */
    public void exitProcess(){
        
        // Finishes the activities from newest to oldest, then empties the list.
        for(int i=ProcessCache.size()-1;i>=0;i--){
            Activity activity = ProcessCache.get(i);
            activity.finish();
        }
        ProcessCache.clear();
        
    }
    
    /*
     * 退出所有Activity，保留首页
     */
    public void exitProcessHome(){

        // The loop stops before index 0, so the oldest activity is not finished; the list is still
        // emptied completely.
        for(int i=ProcessCache.size()-1;i>=1;i--){
            Activity activity = ProcessCache.get(i);
            activity.finish();
        }
        ProcessCache.clear();
        
    }
    
    /**
     * Static registry from tag to controller, created on the first createController call.
     */
    private static Map<String, ProcessController> mProcessControllerCache = null;
    
    /*
     * 创建一个新的Activity管理器
     * @param tag 标识
     */
    public static ProcessController createController(String tag){
        if(mProcessControllerCache==null){
            mProcessControllerCache = new HashMap<String, ProcessController>();
        }
        ProcessController controller = null;
        if(mProcessControllerCache.containsKey(tag)){
            controller = mProcessControllerCache.get(tag);
        }else{
            controller = new ProcessController();
            mProcessControllerCache.put(tag, controller);
        }
        return controller;
    }
    
    /*
     * 清空一个指定Activity管理器
     * @param tag 管理器标识
     */
    
    public static void clearController(String tag){
        ProcessController c = getController(tag);
        if(c!=null){
            c.exitProcess();
            // The tag is removed, so a later createController with the same tag builds a new,
            // empty controller.
            mProcessControllerCache.remove(tag);
        }
    }
    
    
    /*
     * 清空一个指定Activity管理器,保留主页
     * @param tag 管理器标识
     */
    
    public static void clearControllerHome(String tag){
        ProcessController c = getController(tag);
        if(c!=null){
            c.exitProcessHome();
            mProcessControllerCache.remove(tag);
        }
    }
    
    
    public static ProcessController getController(String tag){
        // Returns null both before any controller exists and for unknown tags.
        if(mProcessControllerCache!=null&&mProcessControllerCache.containsKey(tag)){
            return mProcessControllerCache.get(tag);
        }
        return null;
    }
    

}
