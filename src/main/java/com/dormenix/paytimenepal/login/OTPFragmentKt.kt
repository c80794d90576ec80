package com.dormenix.paytimenepal.login
