/*
 * Plain holder for a responsible person's ids, name, bjxz id and name, and a deleted flag.
 */
package com.valdanix.entity.task;

/**
 * Describe: 负责人实体类
 */
public class Personel
{
    public String id;
    public String name;
    public String departmentId;
    public String bjxzId; //班级性质id
    public String bjxzName; //班级性质名称
    public String userId;
    public int beenDeleted;
}
