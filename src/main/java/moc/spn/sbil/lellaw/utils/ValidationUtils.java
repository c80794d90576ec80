package moc.spn.sbil.lellaw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input rules. Dates are "yyyy-MM-dd" (AD).
 */
public class ValidationUtils {

    private static Date parseDate(String date) {
        if (date == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 10 digits starting with 9.
     */
    public static boolean checkMobileNumber(String mobileNo) {
        return mobileNo != null && mobileNo.matches("9\\d{9}");
    }

    /**
     * A valid date in the past.
     */
    public static Boolean isValidDOB(String ad) {
        Date date = parseDate(ad);
        return date != null && date.before(new Date());
    }

    /**
     * A valid date not in the future.
     */
    public static Boolean checkIssueDate(String ad) {
        Date date = parseDate(ad);
        return date != null && !date.after(new Date());
    }

    public static Boolean isValidFormat(String date) {
        return parseDate(date) != null;
    }

    /**
     * Both dates valid and the expiry after the issue date.
     */
    public static Boolean checkDateExpiry(String issuedAd, String expiryAd) {
        Date issued = parseDate(issuedAd);
        Date expiry = parseDate(expiryAd);
        return issued != null && expiry != null && expiry.after(issued);
    }

    /**
     * Digits only, at least 6 of them.
     */
    public static Boolean isValidSmartCard(String smartCard) {
        return smartCard != null && smartCard.matches("\\d{6,}");
    }

    /**
     * Digits only, at least 6 of them.
     */
    public static Boolean isValidDishHomeSubId(String subscriberId) {
        return subscriberId != null && subscriberId.matches("\\d{6,}");
    }
}
