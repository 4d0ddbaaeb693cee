/*
 * Packs one text from one sender into a hand-built 3GPP SMS-DELIVER PDU and wraps it in an
 * SMS_RECEIVED intent with the pdus and format extras that receivers read. The body is packed in
 * the GSM 7-bit alphabet, and a single PDU carries it.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.Intent;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;

/** Builds the SMS_RECEIVED broadcast that the phone sends for one short text. */
final class Sms {
    static Intent received(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                   // no service centre address
        pdu.write(0x04);                                   // SMS-DELIVER
        String digits = from.replace("+", "");
        // The address length counts digits, not bytes; the leading plus only selects the type byte
        // written next.
        pdu.write(digits.length());
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Digits go in pairs with their order swapped, and an odd count is padded with F:
            // 15550001 is written as 51 55 00 10.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);                                   // protocol id
        pdu.write(0x00);                                   // 7-bit alphabet
        byte[] timestamp = {0x62, 0x21, (byte) 0x81, 0x21, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
        pdu.write(body, 0, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
