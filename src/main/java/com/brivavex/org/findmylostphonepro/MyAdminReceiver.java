/*
 * Empty device-admin receiver that MainActivit names when granting or revoking admin.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.admin.DeviceAdminReceiver;

public class MyAdminReceiver extends DeviceAdminReceiver {
}
