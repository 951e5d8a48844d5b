/*
 * Data holder for one menu entry. No constructor sets id or hide.
 */
package com.valdanix.adapter.meanu;

/**
 *  功能菜单实体类
*/
public class VortexMenu {
    public int code;
    public String name;
    public String id;
    public int resIcon;
    public int hide;

    /**
     * Leaves resIcon at 0; MenuAdapter uses this form with code -1 for padding cells.
     */
    public VortexMenu(int code,String name){
        this.code=code;
        this.name=name;
    }

    public VortexMenu(int code,String name,int resIcon){
        this.code=code;
        this.name=name;
        this.resIcon=resIcon;
    }
}
