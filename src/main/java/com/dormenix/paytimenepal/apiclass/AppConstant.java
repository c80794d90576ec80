/*
 * String constants used as keys and names across the app. The class holds no state or behaviour,
 * only public static final fields.
 */
package com.dormenix.paytimenepal.apiclass;

public class AppConstant {

    /**
     * The values follow no single scheme. Some repeat the constant's name in capitals, while
     * others are lower case with a key_ prefix. When matching a key written elsewhere, compare
     * against the literal, not the constant's name.
     */
    public static final String KEY_CODE   = "CODE";
    public static final String KEY_DESC   = "key_desc";
    public static final String KEY_NAME   = "key_name";
    /**
     * Has the same text as AMOUNT below, so the two constants are interchangeable wherever keys
     * are compared by content.
     */
    public static final String KEY_AMOUNT = "AMOUNT";
    public static final String KEY_MOBILE = "key_mobile";
    public static final String KEY_GENDER = "key_gender";
    public static final String KEY_FRONT  = "key_front";
    public static final String KEY_BACK   = "key_back";
    public static final String KEY_PASSWORD ="key_password";
    public static final String KEY_EMAIL = "key_email";
    /**
     * The value differs from the constant's name, so search for the literal as well as the name.
     */
    public static final String KEY_DELETE_IMAGE = "del_add_image";
    public static final String KEY_MERCHANT_CODE = "MERCHANT_CODE";
    public static final String KEY_MERCHANT_NAME = "MERCHANT_NAME";
    public static final String KEY_REMARKS = "REMARKS";
    public static final String KEY_LOAD_TYPE = "load_type";
    public static final String KEY_BANK_LIST = "key_bank_list";
    public static final String KEY_BANK = "key_bank";
    public static final String KEY_OPERATOR = "OPERATOR";
    public static final String KEY_OPERATOR_LIST = "OPERATOR_LIST";
    public static final String KEY_TRANSACTION_ID = "TRANSACTION_ID";
    /**
     * The value keeps an underscore between BANK and TRANSACTION, which the constant's name leaves
     * out.
     */
    public static final String KEY_BANKTRANSACTION_ID = "BANK_TRANSACTION_ID";
    public static final String KEY_BANK_LOAD_VIA = "BANK_LOAD_VIA";
    /**
     * The value drops the BANK_ part of the constant's name.
     */
    public static final String KEY_BANK_LOAD_AMOUNT = "LOAD_AMOUNT";
    public static final String KEY_BANK_PURPOSE = "LOAD_PURPOSE";
    public static final String KEY_BROADCAST = "BROADCAST";
    public static final String KEY_CHANGE_LOGIN_USERNAME = "KEY_CHANGE_LOGIN_USERNAME";
    public static final String KEY_CHANGE_LOGIN_PASSWORD = "KEY_CHANGE_LOGIN_PASSWORD";
    public static final String KEY_CHANGE_LOGIN_PIN = "KEY_CHANGE_LOGIN_PIN";
    public static final String KEY_CARD_VALUE = "CARD_VALUE";
    public static final String KEY_BANK_NAME = "BANK_NAME";
    public static final String KEY_BANK_IMAGE_URL = "BANK_IMAGE_URL";
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    /**
     * Equal in text to KEY_AMOUNT, so a value stored under either constant is found under the
     * other.
     */
    public static final String AMOUNT = "AMOUNT";
    public static final String USERNAME = "USERNAME";
    public static final String CONTACT_NAME = "CONTACT_NAME";
    public static final String MOBILE = "MOBILE";
    /**
     * Unlike most entries, these three values are in camel case.
     */
    public static final String IS_SIGN_UP = "isSignUp";
    public static final String IS_FROM_LOGIN = "isFromLogin";
    public static final String IS_FROM_REQUEST_NOTIF = "isFromRequestNotif";
    public static final String USER_RESPONSE = "USER_RESPONSE";
    public static final String FILE_PROVIDER = "ImageUploadService";
    /**
     * Lower camel case, so it will not match a differently cased key.
     */
    public static final String KEY_QR_CODE = "qrCode";
    public static final String ISP_PHOTO = "ISP_PHOTO";
    public static final String ISP_NAME = "ISP_NAME";
    public static final String ISP_USERNAME = "ISP_USERNAME";
    public static final String CONTACT_PHONE = "CONTACT_PHONE";
    public static final String CONTACT_PHOTO = "CONTACT_PHOTO";
    public static final String SHOULD_EMPTY_INPUT = "ShouldEmptyInput";
    public static final String SHARED_PREFS_FILENAME = "biometric_prefs";
    public static final String CIPHERTEXT_WRAPPER = "ciphertext_wrapper";
    public static final String KEY_DURATION = "KEY_DURATION";
    public static final String KEY_TIMER_START = "TIMER_START";
    public static final String KEY_TIMER_UPDATE_DURATION = "UPDATE_DURATION";
    public static final String KEY_INIT_COUNTER = "INIT_COUNTER";
    public static final String KEY_TIMER_RESTART = "TIMER_RESTART";
    public static final String KEY_FINISHED = "FINISHED";



}
