/*
 * Maps a gender code (0 or 1) to its label and man flag, and a label back to its code. Each lookup
 * scans values() and falls back to Man's values when nothing matches.
 */
package com.valdanix.entity.personnel;

public enum PersonalGenderMenu
{
    Man(0,"男",true),Women(1,"女",false);
    public int type;
    public String gender;
    public boolean isMan;

    PersonalGenderMenu(int type, String gender, boolean isMan)
    {
        this.type = type;
        this.gender = gender;
        this.isMan = isMan;
    }

    public static String getGender(int type)
    {
        for(PersonalGenderMenu menu:values())
        {
            if(menu.type == type)
            {
                return menu.gender;
            }
        }
        return Man.gender;
    }

    /**
     * An unknown code such as 5 returns Man.isMan, which is true, so an unknown code looks the
     * same as Man to callers.
     */
    public static boolean isMan(int type)
    {
        for(PersonalGenderMenu menu:values())
        {
            if(menu.type == type)
            {
                return menu.isMan;
            }
        }
        return Man.isMan;
    }

    /**
     * Compares the label exactly; a null or unrecognised label matches nothing and yields 0, Man's
     * type.
     */
    public static int getType(String gender)
    {
        for(PersonalGenderMenu menu:values())
        {
            if(menu.gender.equals(gender))
            {
                return menu.type;
            }
        }
        return Man.type;
    }
}
