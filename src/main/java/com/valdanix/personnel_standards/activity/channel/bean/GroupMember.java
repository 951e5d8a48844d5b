/*
 * Holds a group member's id, name and photo id, and gets an uppercase sort letter from the pinyin
 * of the name. Members are ordered by that letter so a list can be grouped A to Z, with "#" for
 * all other names. It also builds an IM UserInfo whose portrait URI is the image base URL followed
 * by the photo id.
 */
package com.valdanix.personnel_standards.activity.channel.bean;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.valdanix.app.RequestUrlConfig;
import com.wg.viewandutils.SortAtoZ.view.PinyinUtils;

import io.rong.imlib.model.UserInfo;

import java.io.Serializable;

public class GroupMember implements Serializable,Comparable<GroupMember> {

    public String id;
    public String name;
    public String photoId;
    public String letter;

    public GroupMember() {
    }

    public GroupMember(String id, String name, String photoId) {
        this.id = id;
        this.name = name;
        this.photoId = photoId;
        parseLetter();
    }

    /**
     * A name whose pinyin is empty or starts with a digit or symbol gets "#" as its letter.
     */
    public void parseLetter(){
        String pingYin = PinyinUtils.getPingYin(name);
        String sortString = "#";
        if (pingYin!=null&&pingYin.length()>0){
            sortString = pingYin.substring(0,1).toUpperCase();
        }
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            setLetter(sortString.toUpperCase());
        } else {
            setLetter("#");
        }
    }

    public String getLetter() {
        return letter;
    }
    public void setLetter(String letter) {
        this.letter = letter;
    }

    public UserInfo getUserInfo() {
        return new UserInfo(id, name, Uri.parse(RequestUrlConfig.IMAGE_RESOURCE_URL + photoId));
    }

    /**
     * A member with no letter, such as one made with the no-arg constructor and never parsed,
     * sorts after members that have a letter.
     */
    @Override
    public int compareTo(@NonNull GroupMember another) {
        if (getLetter()==null) {
            return 1;
        } else if (another.getLetter()==null) {
            return -1;
        }else{
            return getLetter().compareTo(another.getLetter());
        }
    }
}
