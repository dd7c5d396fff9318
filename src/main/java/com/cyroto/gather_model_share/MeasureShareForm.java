/*
 * Serializes a measure task into a JSON share packet with type 2. form() copies the sn, name,
 * create time and end time into a ShareCommonBean and uses the task's gather type as action. Each
 * stored point becomes an "x,y,h" string, collected with its count in a PointListBean, and Gson
 * then pretty-prints the bean. It mirrors the enclose packet except for the type and the source of
 * the create time.
 */
package com.cyroto.gather_model_share;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.model_data_struct.PointListBean;
import com.cyroto.model_data_struct.ShareCommonBean;
import com.cyroto.utils.global.FormApi;

import java.util.ArrayList;
import java.util.List;

public class MeasureShareForm implements FormApi {
    private String sn;
    private ShareCommonBean shareCommonBean;
    private MeasureTaskt task;

    public MeasureShareForm(String sn, MeasureTaskt task) {
        this.sn = sn;
        this.task = task;
        shareCommonBean = new ShareCommonBean();
    }


    @Override
    public String form() {
        shareCommonBean.setSn(sn);
        shareCommonBean.setName(task.getName());
        shareCommonBean.setType(2);
        shareCommonBean.setAction(task.getGatherType());
        String createTime = task.getCreateTime();
        shareCommonBean.setCreatetime(createTime);
        shareCommonBean.setEndtime(task.getEndTime());
        List<String> list = new ArrayList<>();
        List<MyPointt> data = task.getData();
        // When the task holds no point list, the else branch still returns a packet with len 0 and
        // an empty point array instead of failing.
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < data.size(); i++) {
                MyPointt pointt = data.get(i);
                list.add(pointt.getX() + "," + pointt.getY() + "," + pointt.getH());
            }
            PointListBean bean = new PointListBean();
            // size is read before the loop and equals the number of strings added; for example, 5
            // points give len 5.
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
