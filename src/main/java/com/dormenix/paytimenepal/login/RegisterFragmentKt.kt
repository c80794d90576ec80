@file:JvmName("RegisterFragmentKt")

package com.dormenix.paytimenepal.login

/**
 * These match the key strings in the other login files; keep them equal.
 */
private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_FULLNAME = "ARGFULLNAME"
private const val ARG_MOBILENUMBER = "ARGMOBILE"
private const val ARG_GENDER = "ARGGENDER"
private const val ARG_FROMFORGOTPASSWORD = "FROMFORGOTPASSWORD"
