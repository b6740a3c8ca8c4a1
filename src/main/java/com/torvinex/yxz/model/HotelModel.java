package com.torvinex.yxz.model;

public class HotelModel {
//    "dep_time": "2017-11-01 12:00:00",
//    "end_time": "2017-11-02 12:00:00",
//    "dep_time_txt": "11月1日(周三)",
//    "end_time_txt": "2天(11月3日(周五)",
//    "dep_time": "2017-11-03 12:00:00",
//    "end_time": "2017-11-04 12:00:00",
//    "time_dep_time": "11月10日 周五",
//    "time_end_time": "11月11日 周六",
//    "show_end_time": "2017-10-21-2017-10-24",
//    "show_dep_time": "12:00"

    public String dep_time;        //  离店时间
    /**
     * The sample above shows end_time one day after dep_time, so the field comments may not match
     * the values.
     */
    public String end_time;      //   住店时间
    public String dep_time_txt;
    public String end_time_txt;

    public String time_dep_time;   // 离店时间 改版
    public String time_end_time;  //住店时间 改版
    /**
     * Display-only text; kept separate from dep_time so the raw times stay parseable.
     */
    public String show_dep_time;  // 特殊时间（例如住店时间是早上12点，两天就是前天12点到现在）离店时间 改版
    public String show_end_time;   // 特殊时间  住店时间 改版
    public String days;
}
