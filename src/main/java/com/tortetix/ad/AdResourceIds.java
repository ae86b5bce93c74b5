/*
 * Copies layout and view resource ids from the SDK's generated R class into plain static ints,
 * grouped into Layout and Id holders, so ad code reads them from one place instead of R directly.
 */
package com.tortetix.ad;

import com.tortetix.gamesdk.R;

public final class AdResourceIds {

    /**
     * 布局id常量集合类
     */
    public static final class Layout {

        /**
         * These fields are not final. They take R's values when the holder class initializes and
         * can be reassigned at runtime.
         */
        public static int gomo_aol_empty_layout = R.layout.gomo_aol_empty_layout;
        public static int gomoad_nativead_layout = R.layout.gomoad_nativead_layout;
    }

    /**
     * 控件id常量集合类
     */
    public static final class Id {

        public static int gomoad_ad_choice_rt = R.id.gomoad_ad_choice_rt;
        public static int gomoad_banner_layout = R.id.gomoad_banner_layout;
        public static int gomoad_title = R.id.gomoad_title;
        public static int gomoad_ad_body = R.id.gomoad_ad_body;
        public static int gomoad_native_bt = R.id.gomoad_native_bt;
        public static int gomoad_native_icon = R.id.gomoad_native_icon;
        public static int cl_ad_container = R.id.cl_ad_container;
        public static int gomoad_banner_imageview = R.id.gomoad_banner_imageview;
    }

}
