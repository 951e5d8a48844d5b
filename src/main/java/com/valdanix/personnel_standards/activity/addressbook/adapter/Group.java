/*
 * Plain data holder for a group: public id, display name and type code.
 */
package com.valdanix.personnel_standards.activity.addressbook.adapter;

public class Group {
    public String id;

    public String name;

    public String typeCode;
}
