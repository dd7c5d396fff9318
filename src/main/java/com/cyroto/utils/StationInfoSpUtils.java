/*
 * Reads and writes station lists and the single QX entry as Gson JSON strings in one preferences
 * file. getAllList merges the SWAS list, the QX entry and the CORS list into a fresh list; missing
 * or unreadable JSON counts as unsaved, and the SWAS and QX readers then create and save their
 * defaults.
 */
package com.cyroto.utils;

import android.text.TextUtils;

import com.cyroto.db.BaseStationList;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.utils.consts.StationType;
import com.cyroto.utils.global.SharedPreferenceKey;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 基站信息缓存，以 JSON 保存在 SharedPreferences 中。
 * 列表顺序及 id：两个 SWAS 站（id 1、2，"swasStationInfo"），千寻（id 3，"qxInfo"），
 * 其后是用户添加的 CORS 站（id 4 起，"corsInfoList"）。SWAS 与千寻首次读取时生成默认项。
 */
public class StationInfoSpUtils {
    private static final String NAME_SWAS_VRS = "SWAS-VRS";
    private static final String NAME_SWAS = "SWAS";
    private static final String NAME_QX = "千寻";

    private static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * BaseStationInfot items rather than maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<BaseStationInfot>>() {
    }.getType();

    public static List<BaseStationInfot> getAllList() {
        // The SWAS reader never returns null because it writes defaults, and neither does the QX
        // reader; only the CORS list may be absent.
        List<BaseStationInfot> all = new ArrayList<>(getStationList(SharedPreferenceKey.SWAS_STATION_INFO).getTasks());
        all.add(getSingleStationInfo(SharedPreferenceKey.QX_INFO));
        BaseStationList cors = getStationList(SharedPreferenceKey.CORS_INFO_LIST);
        if (cors != null) {
            all.addAll(cors.getTasks());
        }
        // 选中状态只属于界面，不沿用上次保存的值
        for (BaseStationInfot info : all) {
            // The objects come from fresh parsing or from defaults already saved, so this leaves
            // stored data unchanged.
            info.setChecked(false);
        }
        return all;
    }

    /**
     * @return 保存的列表；未保存过时为 null（SWAS 列表除外，返回并保存默认的两个站）
     */
    public static BaseStationList getStationList(String tag) {
        List<BaseStationInfot> list = null;
        String json = sp().getString(tag, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GSON.fromJson(json, LIST_TYPE);
            } catch (JsonParseException e) {
                list = null;
            }
        }
        if (list == null && SharedPreferenceKey.SWAS_STATION_INFO.equals(tag)) {
            list = new ArrayList<>();
            list.add(newStation(StationType.SWAS_VRS, NAME_SWAS_VRS));
            list.add(newStation(StationType.SWAS, NAME_SWAS));
            setStationList(list, tag);
        }
        return list == null ? null : new BaseStationList(list);
    }

    public static void setStationList(List<BaseStationInfot> list, String tag) {
        if (SharedPreferenceKey.CORS_INFO_LIST.equals(tag)) {
            for (int i = 0; i < list.size(); i++) {
                // Ids follow position on every save: the first CORS entry gets QX + 1, and
                // deleting an entry shifts every later id down by one. The caller's objects are
                // changed in place.
                list.get(i).setId(StationType.QX + 1 + i);
            }
        }
        sp().put(tag, GSON.toJson(list, LIST_TYPE));
    }

    /**
     * @return 保存的站点；未保存过时为 null（千寻除外，返回并保存默认项）
     */
    public static BaseStationInfot getSingleStationInfo(String tag) {
        BaseStationInfot info = null;
        String json = sp().getString(tag, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                info = GSON.fromJson(json, BaseStationInfot.class);
            } catch (JsonParseException e) {
                info = null;
            }
        }
        if (info == null && SharedPreferenceKey.QX_INFO.equals(tag)) {
            info = newStation(StationType.QX, NAME_QX);
            setSingleStationInfo(info, tag);
        }
        return info;
    }

    public static void setSingleStationInfo(BaseStationInfot info, String tag) {
        sp().put(tag, GSON.toJson(info, BaseStationInfot.class));
    }

    public static void clearApplyStatus(List<BaseStationInfot> list, String tag) {
        for (BaseStationInfot info : list) {
            info.setApply(false);
        }
        // Saving through setStationList also renumbers a CORS list.
        setStationList(list, tag);
    }

    public static void clearQxApplyStatus(BaseStationInfot info) {
        info.setApply(false);
        setSingleStationInfo(info, SharedPreferenceKey.QX_INFO);
    }

    private static BaseStationInfot newStation(int id, String name) {
        BaseStationInfot info = new BaseStationInfot();
        // Only id and name are set; other fields keep their defaults.
        info.setId(id);
        info.setStationName(name);
        return info;
    }

    private static SharedPreferenceUtils sp() {
        // Every tag lives in the same preferences file.
        return SharedPreferenceUtils.getInstance(SharedPreferenceKey.SP_NAME);
    }
}
