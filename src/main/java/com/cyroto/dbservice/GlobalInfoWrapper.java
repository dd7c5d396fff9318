/*
 * Holds process-wide work state in one lazily created instance: the current and last task name for
 * each work kind, the station name, the device name and a serial string. The current names and the
 * station name are backed by one TaskNameCache row. The constructor loads that row or creates it,
 * and each current-name setter writes the new value into the cached row and updates it at once.
 * Last names, the device, the serial string and the by-car tool width live only in memory,
 * starting as null, "" or 0 on each new instance.
 */
package com.cyroto.dbservice;

import com.cyroto.db.table.TaskNameCache;
import com.cyroto.dbservice.service.BaseDatabaseSupporter;

public class GlobalInfoWrapper {
    //当前放样工作名称
    private String lastAbTaskWorkName;
    //工作名称对应数据表中的id
    private final long TASK_NAME_ID = 1;

    public long getTASK_NAME_ID() {
        return TASK_NAME_ID;
    }

    /**
     * Kept in memory only, never written to the cache row, and start as empty strings rather than
     * null.
     */
    private String currentDevice = "";
    private String sn = "";

    public void setLastAbTaskWorkName(String lastAbTaskWorkName) {
        this.lastAbTaskWorkName = lastAbTaskWorkName;
    }

    public String getLastAbTaskWorkName() {
        return lastAbTaskWorkName;
    }

    public String getCurrentAbTaskWorkName() {
        return currentAbTaskWorkName;
    }

    /**
     * Persists at once: the shared mNameCache object takes the new name, and the full object, with
     * every other current name it holds, is passed to update.
     */
    public void setCurrentAbTaskWorkName(String currentAbTaskWorkName) {
        this.currentAbTaskWorkName = currentAbTaskWorkName;
        mNameCache.setAbName(currentAbTaskWorkName);
        dbSupporter.update(mNameCache);
    }

    //当前放样工作名称
    private String currentAbTaskWorkName = "";
    //当前测量工作名称
    private String lastMarkerWorkName;
    private String currentMarkerWorkName;

    public String getLastMarkerWorkName() {
        return lastMarkerWorkName;
    }

    public void setLastMarkerWorkName(String lastMarkerWorkName) {
        this.lastMarkerWorkName = lastMarkerWorkName;
    }

    public String getCurrentMarkerWorkName() {
        return currentMarkerWorkName;
    }

    public void setCurrentMarkerWorkName(String currentMarkerWorkName) {
        this.currentMarkerWorkName = currentMarkerWorkName;
        mNameCache.setMarkerName(currentMarkerWorkName);
        dbSupporter.update(mNameCache);
    }

    //当前测量工作名称
    private String lastMeasureWorkEncloseName;
    private String currentMeasureWorkEncloseName;

    public String getLastMeasureWorkEncloseName() {
        return lastMeasureWorkEncloseName;
    }

    public void setLastMeasureWorkEncloseName(String lastMeasureWorkEncloseName) {
        this.lastMeasureWorkEncloseName = lastMeasureWorkEncloseName;
    }

    public String getCurrentMeasureWorkEncloseName() {
        return currentMeasureWorkEncloseName;
    }

    public void setCurrentMeasureWorkEncloseName(String currentMeasureWorkEncloseName) {
        this.currentMeasureWorkEncloseName = currentMeasureWorkEncloseName;
        mNameCache.setEncloseMeasureName(currentMeasureWorkEncloseName);
        dbSupporter.update(mNameCache);
    }

    //车载点测量工作名称
    private String lastMeasureWorkByCarName;
    /**
     * Set only together with the by-car name and not stored in the cache row, so after a restart
     * the name comes back while this width reads 0.0.
     */
    private double currentMeasureWorkByCarToolWidth;
    private String currentMeasureWorkByCarName;

    public String getLastMeasureWorkByCarName() {
        return lastMeasureWorkByCarName;
    }

    public void setLastMeasureWorkByCarName(String lastMeasureWorkByCarName) {
        this.lastMeasureWorkByCarName = lastMeasureWorkByCarName;
    }

    public String getCurrentMeasureWorkByCarName() {
        return currentMeasureWorkByCarName;
    }

    public double getCurrentMeasureWorkByCarToolWidth() {
        return currentMeasureWorkByCarToolWidth;
    }

    public void setCurrentMeasureWorkByCarName(String currentMeasureWorkByCarName, double toolWidth) {
        this.currentMeasureWorkByCarName = currentMeasureWorkByCarName;
        this.currentMeasureWorkByCarToolWidth = toolWidth;
        mNameCache.setByCarMeasureName(currentMeasureWorkByCarName);
        dbSupporter.update(mNameCache);
    }

    //用地工作名称
    private String lastEncloseWorkName;

    public String getLastEncloseWorkName() {
        return lastEncloseWorkName;
    }

    public void setLastEncloseWorkName(String lastEncloseWorkName) {
        this.lastEncloseWorkName = lastEncloseWorkName;
    }

    public String getCurrentBorderEncloseWorkName() {
        return currentBorderEncloseWorkName;
    }

    public void setCurrentBorderEncloseWorkName(String currentBorderEncloseWorkName) {
        this.currentBorderEncloseWorkName = currentBorderEncloseWorkName;
        mNameCache.setBorderEncloseName(currentBorderEncloseWorkName);
        dbSupporter.update(mNameCache);
    }

    private String currentBorderEncloseWorkName;


    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Volatile so a thread reading it outside the lock in getInstance sees a fully constructed
     * object.
     */
    private static volatile GlobalInfoWrapper instance;
    private TaskNameCache mNameCache;

    private final BaseDatabaseSupporter<TaskNameCache> dbSupporter;
    /**
     * Field initializers such as currentAbTaskWorkName = "" run before this body wherever they
     * appear in the class, so values loaded here overwrite them.
     */
    private GlobalInfoWrapper() {
        dbSupporter = new BaseDatabaseSupporter<>(TaskNameCache.class);
        mNameCache = dbSupporter.queryById(TASK_NAME_ID);
        // No stored row yet: a blank one with the fixed id is saved so later update calls have a
        // row to change. With no database manager, queryById returns null and save returns -1
        // without throwing.
        if(mNameCache == null){
            mNameCache = new TaskNameCache();
            mNameCache.setId(TASK_NAME_ID);
            dbSupporter.save(mNameCache);
        }else{
            currentAbTaskWorkName = mNameCache.getAbName();
            currentMeasureWorkEncloseName = mNameCache.getEncloseMeasureName();
            currentMeasureWorkByCarName = mNameCache.getByCarMeasureName();
            currentMarkerWorkName = mNameCache.getMarkerName();
            currentBorderEncloseWorkName = mNameCache.getBorderEncloseName();
            currentStationName = mNameCache.getStationName();
        }
    }

    /**
     * Replaces the shared instance directly, skipping the database load; passing null makes the
     * next getInstance rebuild from the stored row.
     */
    public static void setInstance(GlobalInfoWrapper instance) {
        GlobalInfoWrapper.instance = instance;
    }

    /**
     * Double-checked locking: the outer check keeps later calls lock-free, and the inner check
     * stops two threads that both saw null from building two instances.
     */
    public static GlobalInfoWrapper getInstance() {
        if (instance == null) {
            synchronized (GlobalInfoWrapper.class) {
                if (instance == null) {
                    instance = new GlobalInfoWrapper();
                }
            }
        }
        return instance;
    }

    public String getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(String currentDevice) {
        this.currentDevice = currentDevice;
    }

    public String getCurrentStationName() {
        return currentStationName;
    }

    public void setCurrentStationName(String currentStationName) {
        this.currentStationName = currentStationName;
        mNameCache.setStationName(currentStationName);
        dbSupporter.update(mNameCache);
    }

    private String currentStationName;
}
