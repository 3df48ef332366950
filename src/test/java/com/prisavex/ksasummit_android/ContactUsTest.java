/*
 * Checks the contact screen. Send validates the e-mail field through toasts, passes only a valid
 * address to BackendServer, and the field is then emptied. Each underlined address label opens a
 * mail intent to its own address. The test also requires that no FirebaseAnalytics log line begins
 * with "dropped".
 */
package com.prisavex.ksasummit_android;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.ContactUsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * Asserts that the label text has exactly one underline span at its start, then clicks it.
     * Returns the recipients of the ACTION_SEND intent, which must carry the message/rfc822 type.
     */
    private static String[] mailTo(MainActivity activity, View link) {
        assertEquals(1, ((Spanned) ((TextView) link).getText()).getSpans(0, 1, UnderlineSpan.class).length);
        link.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        return mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
    }

    @Test
    public void sendChecksTheAddressAndRegistersItAndTheLinksWriteToTheirAddresses() throws Exception {
        MainActivity activity = AppDriver.openHome();
        View contact = AppDriver.open(activity, R.id.ivContactUs, ContactUsFragment.class).getView();
        EditText email = (EditText) contact.findViewById(R.id.etEmail);
        View send = contact.findViewById(R.id.btnSend);

        send.performClick();
        // With the field empty, the email_required toast is shown.
        assertEquals(activity.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());

        email.setText("not-an-email");
        send.performClick();
        assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());

        email.setText("guest@visitors.example");
        send.performClick();
        // Sending is asynchronous. The test takes the emptied field as the sign that the send
        // finished before it checks the toast and BackendServer.
        AppDriver.waitFor(() -> email.length() == 0);
        assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        // The last address BackendServer recorded is the valid one, and the invalid address was
        // never recorded.
        assertEquals("guest@visitors.example", BackendServer.emails.get(BackendServer.emails.size() - 1));
        assertFalse(BackendServer.emails.contains("not-an-email"));

        assertArrayEquals(new String[]{"contact@ministry.example"}, mailTo(activity, contact.findViewById(R.id.tvEmail)));
        assertArrayEquals(new String[]{"media@summit.example"}, mailTo(activity, contact.findViewById(R.id.tvPressEmail)));
        // Each analytics log message is used as the assertion message, so a failure shows the
        // dropped event.
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            assertFalse(event.msg, event.msg.startsWith("dropped"));
    }
}
