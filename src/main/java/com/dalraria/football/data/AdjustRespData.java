/*
 * Holds an identifier string and an integer count as a mutable pair; the static create factory
 * fills both through the setters, so callers get a populated instance in one call.
 */
package com.dalraria.football.data;

public class AdjustRespData {
    private String adjustID;
    private int cnt;

    public static AdjustRespData create(String id,int count)
    {
        AdjustRespData respData = new AdjustRespData();
        respData.setAdjustID(id);
        respData.setCnt(count);
        return respData;
    }

    public String getAdjustID() {
        return adjustID;
    }

    public void setAdjustID(String adjustID) {
        this.adjustID = adjustID;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
