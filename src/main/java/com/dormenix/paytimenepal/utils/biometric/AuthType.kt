package com.dormenix.paytimenepal.utils.biometric

import java.io.Serializable

/**
 * Serializable so it can travel as an Intent extra and be read back with getSerializableExtra.
 */
enum class AuthType : Serializable {
    LOGIN_SETUP,//when user sets up login finger
    LOGIN_BIO, //when user uses finger to log in
    TRANSACTION_SETUP, //when user set up transaction bio
    TRANSACTION_BIO,  //when user use finger to make transaction
    ONLY_PIN
}
