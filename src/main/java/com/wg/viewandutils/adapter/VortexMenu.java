/*
 * Holds one menu entry. Its constructor sets only code and name, leaving id null and hide zero.
 */
package com.wg.viewandutils.adapter;

public class VortexMenu {

    public int code;
    public String name;
    public String id;
    public int hide;

    public VortexMenu(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
