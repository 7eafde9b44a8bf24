/*
 * Holds city name constants and a district label array for each city.
 */
package com.privania.android.pet.domain;

public class Location {

    public static class City{
        public static final String SHEN_ZHEN = "深圳市";
        public static final String GUANG_ZHOU = "广州市";
    }

    public static class District{
        /**
         * Index 0 of both arrays holds 全部, so district names start at index 1.
         */
        public static String[] guangzhou_districts =
                {"全部","天河区","越秀区","海珠区","白云区","番禺区","荔湾区","花都区","增城区","黄浦区","南沙区","从化区","萝岗区"};
        public static String[] shenzhen_districts =
                {"全部","福田区","南山区","罗湖区","宝安区","龙岗区","龙华新区","盐田区","大鹏新区","光明新区","坪山新区"};
    }
}
