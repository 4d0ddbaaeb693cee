package com.brivavex.org.findmylostphonepro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SMS receiver that the home screens register once device admin is granted. A text carrying a
 * map link (".../maps/place/LAT,LNG" or ".../maps/@LAT,LNG") is stored as a tracked point of its
 * sender for the map; any other text gets broadcastua's report and lock.
 */
public class IncomingSms extends broadcastua {
    private static final Pattern LOCATION = Pattern.compile("/maps/(?:place/|@)(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)");

    @Override
    public void onReceive(Context context, Intent intent) {
        String sender = null;
        StringBuilder body = new StringBuilder();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            sender = sms.getOriginatingAddress();
            body.append(sms.getMessageBody());
        }
        Matcher link = LOCATION.matcher(body);
        if (!link.find()) {
            super.onReceive(context, intent);
            return;
        }
        TrackLocation_Values point = new TrackLocation_Values();
        point.setPHONE_NUMBER(sender);
        point.setLATITUDE(link.group(1));
        point.setLONGITUDE(link.group(2));
        point.setDATE(DateFormat.getDateTimeInstance().format(new Date()));
        point.setCONTACTNAME(contactName(context, sender));
        DatabaseHelper db = new DatabaseHelper(context);
        db.add_TrackLocation(point);
        db.closeDB();
    }

    /** The phone's contact name for the number, or "" when there is none or contacts can't be read. */
    private static String contactName(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
