/*
 * Plain record of five public strings for one camera entry.
 */
package com.velvono.goods.string_infi;

public class CamerasInfo {
    public String  camId, camLink, camName, cuFrom, cuTo;
}
