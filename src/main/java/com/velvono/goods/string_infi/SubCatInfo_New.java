/*
 * Subcategory record of public strings, with its own children kept as a raw JSONArray.
 */
package com.velvono.goods.string_infi;

import org.json.JSONArray;

public class SubCatInfo_New {
    public String id, type, title, parent_id, slug, metatitle, metakeywords, metadesc, metatags, crt_by, mod_by, crt_time, mod_time, status, ip, img_url;
    public JSONArray childs;

}
