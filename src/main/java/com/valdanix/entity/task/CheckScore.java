/*
 * Plain pair of a score string and the resource it belongs to.
 */
package com.valdanix.entity.task;

public class CheckScore
{
    public  String checkScore;
    public String resourceId;
}
