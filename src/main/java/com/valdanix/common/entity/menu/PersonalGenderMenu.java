/*
 * Converts between an integer gender code, its display label and a male flag for the two
 * constants.
 */
package com.valdanix.common.entity.menu;

public enum PersonalGenderMenu {
    Man(0, "男", true),
    Women(1, "女", false);

    public int type;
    public String gender;
    public boolean isMan;

    PersonalGenderMenu(int type, String gender, boolean isMan) {
        this.type = type;
        this.gender = gender;
        this.isMan = isMan;
    }

    public static String getGender(int type) {
        for (PersonalGenderMenu genderMenu : PersonalGenderMenu.values()) {
            if (genderMenu.type == type) {
                return genderMenu.gender;
            }
        }
        // An unmatched code, such as 7, falls back to Man's label rather than failing; isMan and
        // getType fall back to Man in the same way.
        return Man.gender;
    }

    public static boolean isMan(int type) {
        for (PersonalGenderMenu genderMenu : PersonalGenderMenu.values()) {
            if (genderMenu.type == type) {
                return genderMenu.isMan;
            }
        }
        return Man.isMan;
    }

    public static int getType(String gender) {
        for (PersonalGenderMenu genderMenu : PersonalGenderMenu.values()) {
            // Calling equals on the constant's label means a null argument matches nothing and
            // yields Man's type 0.
            if (genderMenu.gender.equals(gender)) {
                return genderMenu.type;
            }
        }
        return Man.type;
    }
}
