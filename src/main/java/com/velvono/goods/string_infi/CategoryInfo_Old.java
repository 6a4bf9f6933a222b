/*
 * Category record whose fields end in _old, keeping children both as a raw JSONArray and as a
 * SubCatInfo_Old list that the accessors return and replace directly.
 */
package com.velvono.goods.string_infi;

import java.util.ArrayList;

import org.json.JSONArray;

public class CategoryInfo_Old {
    public String id_old, type_old, title_old, parent_id_old, images_old, status_old, slug_old, metatitle_old, metakeywords_old, metadesc_old, metatags_old, crt_by_old, mod_by_old, crt_time_old, mod_time_old, ip_old, img_url_old, isNew_old, isOld_old;
    public JSONArray childs_old;
    /**
     * Stays null until setAlChilds is called; nothing here builds it from childs_old.
     */
    public ArrayList<SubCatInfo_Old> alChilds;

    public ArrayList<SubCatInfo_Old> getAlChilds() {
        return alChilds;
    }

    public void setAlChilds(ArrayList<SubCatInfo_Old> alChilds) {
        this.alChilds = alChilds;
    }
}
