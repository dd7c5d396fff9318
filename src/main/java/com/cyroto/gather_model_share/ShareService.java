/*
 * Lazily created singleton that holds the device sn and hands it to a new share form for each
 * packet request. Every getXPacket call builds a fresh form, so no bean state carries over between
 * calls. A packet built before setSn uses whatever sn the field held at that time.
 */
package com.cyroto.gather_model_share;

import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.utils.global.FormApi;

public class ShareService {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ShareService instance;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    private String sn;
    private ShareService(){
        sn = "";
    }

    public static ShareService getInstance() {
        if (instance == null) {
            synchronized (ShareService.class) {
                if (instance == null) {
                    instance = new ShareService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取将上传和分享的ABTask的packet
     */
    public String getAbTaskPacket(AbTaskt taskt) {
        FormApi form = new AbTaskShareForm(sn, taskt);
        return form.form();
    }

    public String getMarkerTaskPacket(MarkerTaskt taskt) {
        FormApi form = new MarkerShareForm(sn, taskt);
        return form.form();
    }

    public String getMeasureTaskPacket(MeasureTaskt taskt) {
        FormApi form = new MeasureShareForm(sn, taskt);
        return form.form();
    }

    public String getEncloseTaskPacket(BorderEncloseTaskt taskt) {
        FormApi form = new EncloseShareForm(sn, taskt);
        return form.form();
    }
}
