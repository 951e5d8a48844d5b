/*
 * Serializable holder for a staff member's id, name, department id and deletion flag, with no
 * table mapping.
 */
package com.valdanix.entity.task;

import java.io.Serializable;

/**
 * staff
 *
 */
public class Staff implements Serializable {
    private static final long serialVersionUID = 1L;
    public String staffId;
    public String staffName;
    public int beenDeleted;
    public String departmentId;
}
