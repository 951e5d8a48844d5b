/*
 * Stores one notepad image as a base64 string in the xUtils table NotepadPhoto, keyed by id.
 */
package com.valdanix.entity.remind;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe: 记事本图片实体类
 */
@Table(name = "NotepadPhoto")
public class NotepadPhoto
{
    @Column(isId = true,name = "id")
    public String id; //图片

    @Column(name = "base64Img")
    public String base64Img; //图片的base64字符串

}
