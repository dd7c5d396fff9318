/*
 * Serializes a border-enclose task into a JSON share packet with type 4. form() copies the sn, the
 * name, the begin time as create time, the end time, and the task's gather type as action into a
 * ShareCommonBean. It then converts every stored point to an "x,y,h" string and wraps the list
 * with its count in a PointListBean before Gson pretty-prints the bean. No job id is set here.
 */
package com.cyroto.gather_model_share;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.model_data_struct.PointListBean;
import com.cyroto.model_data_struct.ShareCommonBean;
import com.cyroto.utils.global.FormApi;

import java.util.ArrayList;
import java.util.List;

/**
 * do enclose task data form
 */
public class EncloseShareForm implements FormApi {

    private String mSN;
    private ShareCommonBean shareCommonBean;
    private BorderEncloseTaskt task;

    public EncloseShareForm(String sn, BorderEncloseTaskt task) {
        mSN = sn;
        this.task = task;
        shareCommonBean = new ShareCommonBean();
    }

    @Override
    public String form() {
        shareCommonBean.setSn(mSN);
        shareCommonBean.setName(task.getName());
        shareCommonBean.setType(4);  // 圈地
        String beginTime = task.getBeginTime();
        shareCommonBean.setCreatetime(beginTime);
        shareCommonBean.setAction(task.getGatherType());
        shareCommonBean.setEndtime(task.getEndTime());
        List<String> list = new ArrayList<>();
        List<MyPointt> data = task.getData();
        // A null point list still yields a packet: the else branch sends len 0 with an empty point
        // list, the same shape an empty list produces in this branch.
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < data.size(); i++) {
                MyPointt pointt = data.get(i);
                list.add(pointt.getX() + "," + pointt.getY() + "," + pointt.getH());
            }
            PointListBean bean = new PointListBean();
            // len is the number of points; for example, three stored points give len 3 and three
            // strings.
            bean.setLen(size);
            bean.setPoint(list);
            shareCommonBean.setData(bean);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();

            Gson gsons = gsonBuilder.create();
            return gsons.toJson(shareCommonBean);
        } else {
            PointListBean pointListBean = new PointListBean();
            pointListBean.setLen(0);
            pointListBean.setPoint(list);
            shareCommonBean.setData(pointListBean);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            return gson.toJson(shareCommonBean);
        }
    }
}
