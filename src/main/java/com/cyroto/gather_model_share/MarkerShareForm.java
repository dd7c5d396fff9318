/*
 * Builds the JSON share packet for one marker task. form() fills a ShareCommonBean with the sn,
 * name, job id, type 3, the task's own type as action, and the mark time as create time. It then
 * stores the single marker position as one "x,y,h" string with len 1 and pretty-prints the bean
 * with Gson.
 */
package com.cyroto.gather_model_share;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.model_data_struct.PointListBean;
import com.cyroto.model_data_struct.ShareCommonBean;
import com.cyroto.utils.global.FormApi;

import java.util.ArrayList;
import java.util.List;

public class MarkerShareForm implements FormApi {
    private String sn;
    private ShareCommonBean shareCommonBean;
    private MarkerTaskt task;

    public MarkerShareForm(String sn, MarkerTaskt task) {
        this.sn = sn;
        this.task = task;
        shareCommonBean = new ShareCommonBean();
    }


    @Override
    public String form() {
        shareCommonBean.setSn(sn);
        shareCommonBean.setName(task.getName());
        long jobId = task.getJobId();
        shareCommonBean.setId(jobId);
        shareCommonBean.setType(3);
        shareCommonBean.setAction(task.getType());
        String markTime = task.getMarkTime();
        shareCommonBean.setCreatetime(markTime);
        List<String> list = new ArrayList<>();
        // Longitude goes into x and latitude into y, so the string reads longitude first; for
        // instance, "116.4,39.9,50.0".
        MyPointt pointt = new MyPointt(task.getLongitude(), task.getLatitude(), task.getH());
        list.add(pointt.getX() + "," + pointt.getY() + "," + pointt.getH());
        PointListBean bean = new PointListBean();
        bean.setLen(1);
        bean.setPoint(list);
        new GsonBuilder();
        shareCommonBean.setData(bean);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        Gson gsons = gsonBuilder.create();
        return gsons.toJson(shareCommonBean);
    }
}
