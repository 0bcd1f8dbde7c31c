/*
 * Resolves the content URI and column names of the contacts-extensions communication-history table
 * when the class is first initialized, looking each one up by a string key through
 * ContactsConstantHelper. Callers read the public static fields directly. The static initializer
 * assigns every field before any read can complete, and the private constructor means the class
 * only serves as a holder of these values.
 */
package com.motorola.blur.datacollector.util;

import android.net.Uri;

import com.motorola.blur.util.contacts.ContactsConstantHelper;

public class PhoenixCompliantHelper {

    /**
     * The only field passed through Uri.parse. The column fields keep the strings exactly as the
     * lookup returns them.
     */
    public static final Uri BLURCONTACTS_EXTENSIONS_CONTACTS_COMMUNICATION_HISTORY_CONTENT_URI;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_BODY;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_COMMUNICATION_TYPE;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_DATA_ID;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_EXTRA;
    /**
     * The three foreign table id columns are filled from keys ending in _1, _2 and _3. The
     * spelling inside those keys is kept as it stands, because the lookup matches on the whole
     * string.
     */
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_FORIEGN_TABLE_ID_1;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_FORIEGN_TABLE_ID_2;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_FORIEGN_TABLE_ID_3;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_HOUR_OF_DAY;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_MISC;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_SUBJECT;
    public static final String BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_TIME;
    private static final String TAG = PhoenixCompliantHelper.class.getSimpleName();

    static {
        // Each lookup passes the full dotted path of a provider constant as the key and null as
        // the second argument. The keys are plain strings, so the compiler does not check them,
        // and a wrong key shows up only in the value stored at class load. Every field is static
        // final, so each one must be assigned exactly once in this block; adding a field without
        // an assignment here fails compilation. The order of assignments differs from the order of
        // declarations, which does not matter because no assignment reads another field.
        BLURCONTACTS_EXTENSIONS_CONTACTS_COMMUNICATION_HISTORY_CONTENT_URI = Uri.parse(ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.Contacts.COMMUNICATION_HISTORY_CONTENT_URI", null));
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_COMMUNICATION_TYPE = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.COMMUNICATION_TYPE", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_SUBJECT = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.SUBJECT", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_BODY = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.BODY", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_TIME = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.TIME", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_FORIEGN_TABLE_ID_1 = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.FORIEGN_TABLE_ID_1", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_FORIEGN_TABLE_ID_2 = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.FORIEGN_TABLE_ID_2", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_FORIEGN_TABLE_ID_3 = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.FORIEGN_TABLE_ID_3", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_MISC = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.MISC", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_EXTRA = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.EXTRA", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_HOUR_OF_DAY = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.HOUR_OF_DAY", null);
        BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_DATA_ID = ContactsConstantHelper.getContactConstants("com.motorola.blur.provider.contactsExtensions.BlurContactsExtensions.CommonBlurDataKinds.CommunicationHistoryColumns.DATA_ID", null);
    }

    /**
     * Private so that no instance is created; all access goes through the static fields.
     */
    private PhoenixCompliantHelper() {
    }
}
