/*
 * Callback reporting which subject was chosen, by name and identifier.
 */
package com.prisarel.Interface;

public interface PositionClickListener {
    public void itemClicked(String Subject_Name,String Subject_Id);
}
