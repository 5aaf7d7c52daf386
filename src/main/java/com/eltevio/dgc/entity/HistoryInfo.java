/*
 * One local browsing-history row, built only through setters; id has no setter. A time from
 * System.currentTimeMillis() must be divided by 1000 before it goes to setSave_time.
 */
package com.eltevio.dgc.entity;

/**
 * 浏览记录（本地表）：comm_id 为帖子 id，flag 1 为帖子，save_time 为秒
 */
public class HistoryInfo {
    private int id;
    private String comm_id;
    private int flag;
    private String subject;
    private long save_time;

    public void setComm_id(String comm_id) {
        this.comm_id = comm_id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }
}
