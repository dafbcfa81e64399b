/*
 * Pairs a homework text with its date string; both stay null until set.
 */
package com.prisarel.Model;

public class HomeWorkModel
{
    private String hw,hw_dt;//hw = homework

    public String getHw_dt()
    {
        return hw_dt;
    }

    public void setHw_dt(String hw_dt)
    {
        this.hw_dt = hw_dt;
    }

    public String getHw()
    {
        return hw;
    }

    public void setHw(String hw) {
        this.hw = hw;
    }


}
