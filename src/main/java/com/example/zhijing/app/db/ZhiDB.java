/*
 * Keeps one lazily created xUtils DbUtils for the zhijing_teacher database and wraps saving,
 * querying, deleting and updating VideoBean rows on it. Every helper goes through getDbUtils, so
 * whichever helper runs first opens the database. Each helper catches DbException, prints the
 * stack trace and carries on, so a failed read comes back as null and a failed write gives the
 * caller no sign.
 */
package com.example.zhijing.app.db;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.db.model.VideoBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.seldeno.mayi.utils.Logger;

import java.util.List;

public class ZhiDB {
    public static final String TAG = ZhiDB.class.getName();
    private static DbUtils dbUtils;
    public static final int DB_VERSION = 1;

    /**
     * Builds the DbUtils on the first call and hands back that same instance afterwards; the
     * upgrade listener only acts when the stored version is below DB_VERSION.
     */
    public static DbUtils getDbUtils() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(AppContext.getInstance(), "zhijing_teacher", DB_VERSION, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils db, int oldversion, int newVersion) {
                    if(oldversion <newVersion){
                        try {
                            db.update(VideoBean.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            dbUtils.configDebug(false);
            dbUtils.configAllowTransaction(true);
        }
        return dbUtils;
    }

    public static void saveVideoBean(VideoBean bean){
        try {
            Logger.e("TAG", "~~~~~~"+ JSON.toJSONString(bean));
            getDbUtils().save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one user's rows whose state equals the given value, ordered by create_time
     * descending because the orderBy flag is true; null if the query throws.
     */
    public static List<VideoBean> loadVideoBean(int state, int operator_id){
        List<VideoBean> datas = null;
        try {
            datas = getDbUtils().findAll(Selector.from(VideoBean.class).where(WhereBuilder.b("state","=",state).and("userId","=",operator_id)).orderBy("create_time",true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static List<VideoBean> loadAllVideoBean(int state, int operator_id){
        List<VideoBean> datas = null;
        try {
            // Keeps states strictly above the given one and below 5 for that user; for example,
            // state 1 yields rows in states 2, 3 and 4.
            datas = getDbUtils().findAll(Selector.from(VideoBean.class).where(WhereBuilder.b("state",">",state).and("state","<","5").and("userId","=",operator_id)).orderBy("create_time",true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Returns the first row with that id, or null if the lookup throws.
     */
    public static VideoBean findVideoBean(int id){
        VideoBean VideoBean = null;
        try {
            VideoBean = getDbUtils().findFirst(Selector.from(VideoBean.class).where(WhereBuilder.b("id","=",id)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return VideoBean;
    }

    public static void deleteVideoBean(VideoBean videoBean){
        try {
            getDbUtils().delete(videoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static  void updateVideoBean(VideoBean videoBean){
        try {
            getDbUtils().update(videoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
