/*
 * Builds the AB task packet in the upload-and-share format, with the same content as the share
 * form. An UploadAndShareCommonBean holds the sn, name, type 1, action 1, create time and the A
 * and B points, but no job id. form() writes into the bean held by the instance and returns it as
 * pretty-printed JSON via Gson.
 */
package com.cyroto.gather_model_share.consts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.model_data_struct.PointListBean;
import com.cyroto.model_data_struct.UploadAndShareCommonBean;
import com.cyroto.utils.global.FormApi;

import java.util.ArrayList;
import java.util.List;

public class AbTaskUploadShareForm implements FormApi {
    private final String sn;
    private AbTaskt abTaskt;
    private UploadAndShareCommonBean shareCommonBean;

    public AbTaskUploadShareForm(String sn, AbTaskt abTaskt) {
        this.sn = sn;
        this.abTaskt = abTaskt;
        shareCommonBean = new UploadAndShareCommonBean();
    }


    @Override
    public String form() {
        shareCommonBean.setSn(sn);
        shareCommonBean.setName(abTaskt.getName());
        shareCommonBean.setType(1);
        shareCommonBean.setAction(1);
        String s = abTaskt.getmCreateTime();
        shareCommonBean.setCreatetime(s);
        List<String> list = new ArrayList<>();
        MyPointt pointt = new MyPointt(abTaskt.getaX(), abTaskt.getaY(), abTaskt.getaH());
        list.add(pointt.getX() + "," + pointt.getY() + "," + pointt.getH());
        MyPointt pointt1 = new MyPointt(abTaskt.getbX(), abTaskt.getbY(), abTaskt.getbH());
        list.add(pointt1.getX() + "," + pointt1.getY() + "," + pointt1.getH());
        PointListBean bean = new PointListBean();
        // len is 2 because exactly points A and B were added, A first.
        bean.setLen(1+1);
        bean.setPoint(list);
        new GsonBuilder();
        shareCommonBean.setData(bean);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Pretty printing makes the result multi-line with indentation, and Gson drops null fields
        // by default.
        gsonBuilder.setPrettyPrinting();
        Gson gsons = gsonBuilder.create();
        return gsons.toJson(shareCommonBean);
    }
}
