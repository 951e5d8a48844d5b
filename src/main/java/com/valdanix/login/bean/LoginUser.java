/*
 * Holds a staff member's profile as an xUtils table row keyed by staffId, and turns an account and
 * password into a Base64 PBKDF2-HMAC-SHA1 digest.
 */
package com.valdanix.login.bean;

import android.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LoginUser")
public class LoginUser {

    @Column(name = "staffId", isId = true, autoGen = false)
    public String staffId;
    @Column(name = "userId")
    public String userId;
    @Column(name = "userAccount")
    public String userAccount;
    @Column(name = "userName")
    public String userName;
    @Column(name = "userPassword")
    public String userPassword;
    @Column(name = "gender")
    public String gender;
    @Column(name = "phone")
    public String phone;
    @Column(name = "orgId")
    public String orgId;
    @Column(name = "orgName")
    public String orgName;
    @Column(name = "departmentId")
    public String departmentId;
    @Column(name = "departmentName")
    public String departmentName;
    @Column(name = "photoId")
    public String photoId;
    @Column(name = "userHeadImg")
    public String userHeadImg;
    @Column(name = "imToken")
    public String imToken;

    /**
     * Takes the phone and org values under user-prefixed parameter names; gender and photoId are
     * not set and stay null.
     */
    public LoginUser(String staffId, String userId, String userAccount, String userName, String userPassword,
                     String userPhone, String userOrgId, String userOrgName, String departmentId, String departmentName,
                     String userHeadImg, String imToken) {

        this.staffId = staffId;
        this.userId = userId;
        this.userAccount = userAccount;
        this.userName = userName;
        this.userPassword = userPassword;
        this.phone = userPhone;
        this.orgId = userOrgId;
        this.orgName = userOrgName;
        this.departmentId = departmentId;
        this.departmentName = departmentName;
        this.userHeadImg = userHeadImg;
        this.imToken = imToken;
    }

    public LoginUser() {
    }

    /**
     * What userPassword keeps instead of the password: a PBKDF2 hash salted with the account, so
     * an offline login can still compare.
     */
    public static String hashPassword(String account, String password) {
        try {
            // The account's UTF-8 bytes are the salt, so one password under two accounts gives
            // different hashes; 10000 iterations and a 256-bit length give a 32-byte result.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), account.getBytes("UTF-8"), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // NO_WRAP keeps the result on one line: 32 bytes become 44 Base64 characters, so a
            // stored hash and a new one compare as plain strings.
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null account or password, comes out as an unchecked
            // IllegalStateException wrapping the cause.
            throw new IllegalStateException(e);
        }
    }

}
