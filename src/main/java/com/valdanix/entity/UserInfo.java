/*
 * Serializable holder for the logged-in user's id, phone number and name, all as public fields.
 */
package com.valdanix.entity;

import java.io.Serializable;

/**
 * Describe: 登录用户实体类
 */

public class UserInfo implements Serializable
{
    public String id;//用户id
    public String phoneNumber;//手机号
    public String name;//用户名称

    public UserInfo()
    {
    }

    /**
     * Delegates to Object.equals, so two instances are equal only when they are the same object.
     */
    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }
}
