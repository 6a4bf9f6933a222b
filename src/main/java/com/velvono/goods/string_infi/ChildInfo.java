/*
 * Plain record of public strings for slug, meta fields and timestamps.
 */
package com.velvono.goods.string_infi;

public class ChildInfo {
    public String slug, metatitle, metakeywords, metadesc, metatags, mod_by, crt_time, mod_time;
}
