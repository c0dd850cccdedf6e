package com.jalveren.platform.certification;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IdNOToAgeUtil {

    private static final String TAG = "pu_IdNOToAgeUtil";

    /**
     * Age in full years today from the birth date in an id number. 18-digit ids carry yyyyMMdd
     * at index 6 to 14, 15-digit ids carry yyMMdd at 6 to 12 (born 19yy). Any other id, a date
     * that does not parse, or a date after today gives 0.
     */
    public static int IdNOToAge(String idNo) {
        if (idNo == null) {
            return 0;
        }
        String birth;
        if (idNo.length() == 18) {
            birth = idNo.substring(6, 14);
        } else if (idNo.length() == 15) {
            birth = "19" + idNo.substring(6, 12);
        } else {
            return 0;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(birth);
        } catch (ParseException e) {
            Log.w(TAG, "IdNOToAge: bad birth date " + birth);
            return 0;
        }

        Calendar born = Calendar.getInstance();
        born.setTime(birthDate);
        Calendar now = Calendar.getInstance();

        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age < 0 ? 0 : age;
    }
}
