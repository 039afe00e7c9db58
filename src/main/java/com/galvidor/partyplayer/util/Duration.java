/*
 * Splits a millisecond count into days, hours, minutes, seconds and milliseconds and formats it as
 * a clock string. Each setter stores mTime and then calls update, so the public component fields
 * follow the last value set.
 */
package com.galvidor.partyplayer.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Duration {
    static final int ONE_SECOND = 1000;
    static final int ONE_MINUTE = ONE_SECOND * 60;
    static final int ONE_HOUR = ONE_MINUTE * 60;
    static final int ONE_DAY = ONE_HOUR * 24;
    
    public long mTime = 0;
    public long mDays = 0;
    public long mHours = 0;
    public long mMins = 0;
    public long mSeconds = 0;
    public long mMilliSeconds = 0;

    public Duration(long milliseconds) {
        set(milliseconds);
    }

    public Duration(Date date) {
        set(date.getTime());
    }
    
    public void set(long milliseconds) {
    	mTime = milliseconds;
        update();
    }
    
    public long get() {
    	return mTime;
    }
    
    public void getTimeDifference(Date d1, Date d2) {
    	long t1;
        Calendar cal = Calendar.getInstance();
        // Date millis do not depend on the time zone, so the UTC calendar returns the same epoch
        // values. The difference is negative when d2 is before d1.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(d1);
        t1 = cal.getTimeInMillis();
        cal.setTime(d2);
        long t2 = cal.getTimeInMillis();
        mTime = t2 - t1;
    	update();
    }

    public void update() {
    	long diff = mTime;

        // Each step takes the whole units and keeps the remainder: 3,723,500 ms gives 0 days, 1
        // hour, 2 minutes, 3 seconds and 500 ms.
        mDays = diff / ONE_DAY;
        diff %= ONE_DAY;
        mHours = diff / ONE_HOUR;
        diff %= ONE_HOUR;
        mMins = diff / ONE_MINUTE;
        diff %= ONE_MINUTE;
        mSeconds = diff / ONE_SECOND;
        mMilliSeconds = diff % ONE_SECOND;
    }

    @Override
    public String toString() {
        // Hours exclude whole days, so 25 hours shows as 01:00:00.
        return (mHours > 0) ? String.format("%02d:%02d:%02d", mHours, mMins, mSeconds) :
            String.format("%02d:%02d", mMins, mSeconds);
    }
    
    public Long toSeconds() {
    	// Integer division truncates, so 1999 ms gives 1.
    	return mTime / ONE_SECOND;
    }
}
