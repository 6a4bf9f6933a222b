/*
 * Plain record of public strings for one banner image entry.
 */
package com.velvono.goods.string_infi;

public class SliderImagesInfo {
    public String bannerImage,id, bannerDesc, bannerName, bannerFromDate, bannerToDate, bannerAddDate, bannerEditDate, bannerStatus, images;
}
