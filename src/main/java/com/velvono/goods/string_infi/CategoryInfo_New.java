/*
 * Category record keeping its children twice: as the raw JSONArray and as a list of
 * SubCatInfo_New, which the accessors return and replace directly.
 */
package com.velvono.goods.string_infi;

import java.util.ArrayList;

import org.json.JSONArray;

public class CategoryInfo_New {
     public String id, type, title, parent_id, images, status, slug, metatitle, metakeywords, metadesc, metatags, crt_by, mod_by, crt_time, mod_time, ip, img_url;
     public JSONArray childs;
     /**
      * Stays null until setAlChilds is called; nothing here builds it from childs.
      */
     public ArrayList<SubCatInfo_New> alChilds;

     public ArrayList<SubCatInfo_New> getAlChilds() {
         return alChilds;
     }

     public void setAlChilds(ArrayList<SubCatInfo_New> alChilds) {
         this.alChilds = alChilds;
     }

 }
