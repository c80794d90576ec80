package com.dormenix.paytimenepal.rcpin
