/*
 * Subcategory record of public strings, with its children kept as a raw JSONArray.
 */
package com.velvono.goods.string_infi;

import org.json.JSONArray;

public class SubCatInfo_Old {
    public String id, type, title, parent_id, status, slug, metatitle, metakeywords, metadesc, metatags, crt_by, mod_by, crt_time, mod_time,  ip, img_url;
    public JSONArray childs;
}
