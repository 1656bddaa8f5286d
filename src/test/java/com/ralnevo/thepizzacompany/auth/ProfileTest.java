/*
 * Walks a signed-in user from the drawer's profile panel to the profile detail list, into the edit
 * screen and back. The test checks that a new name, workplace, date of birth and photo are saved
 * and shown. rows reads the detail list's text lines below its headers. answer plays the camera
 * and cropper apps: it writes bytes where their intent asked and returns RESULT_OK. The final
 * check fetches the stored image URL and compares the bytes with the cropped ones, so the
 * cropper's output, not the camera's, must end up as the profile image.
 */
package com.ralnevo.thepizzacompany.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.EditProfileActivity_;
import com.ralnevo.thepizzacompany.authentication.ProfileDetailActivity_;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {

    static List<String> rows(ProfileDetailActivity_ detail) {
        ListView list = detail.findViewById(R.id.listProfile);
        List<String> rows = new ArrayList<>();
        // Starting at the header count skips header views, so index 0 is the first data row. Each
        // row view is built straight from the adapter with no recycled view, and its texts are
        // joined and trimmed, e.g. "Name Dara".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** Hands a picture to the screen that asked for it (camera or cropper), written where it asked. */
    static void answer(Activity screen, String action, String extra, byte[] picture) throws Exception {
        // Picks, among the intents the screen started, the one whose action matches. The file
        // behind that intent's output Uri is written before the result is delivered, so the screen
        // finds the picture in place when it handles RESULT_OK.
        Intent asked = Accounts.started(screen, i -> action.equals(i.getAction()));
        Files.write(new File(((Uri) asked.getParcelableExtra(extra)).getPath()).toPath(), picture);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void editProfileWithCroppedPhotoThenShown() throws Exception {
        register("012000401", "secret1", "Dara");
        MainActivity_ main = startMain();
        Accounts.signIn(main, "012000401", "secret1");
        ProfileDetailActivity_ detail = Accounts.open(main, R.id.layProfileLogin, ProfileDetailActivity_.class);
        assertEquals("Name Dara", rows(detail).get(0));
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        EditProfileActivity_ edit = Accounts.next(detail, EditProfileActivity_.class);
        ((EditText) edit.findViewById(R.id.editName)).setText("Dara Kim");
        ((EditText) edit.findViewById(R.id.editWorkplace)).setText("Phnom Penh");
        edit.findViewById(R.id.editDateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 11 is December and the detail list later shows
        // 1990-12-24.
        picker.updateDate(1990, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback posted from the dialog so the field is filled before the
        // photo step.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btnEditPhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(edit, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.EXTRA_OUTPUT, "photo".getBytes());
        // The crop request is looked for only after the capture result has been handed back, so
        // the camera must be answered first.
        answer(edit, "com.android.camera.action.CROP", "output", "cropped".getBytes());
        edit.findViewById(R.id.action_done).performClick();
        waitUntil(edit::isFinishing);
        // Saving must finish the edit screen and leave no progress dialog showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The detail screen reloads its rows only when it receives the edit result.
        Accounts.returnResult(detail, edit);
        assertEquals("Name Dara Kim", rows(detail).get(0));
        // Rows 3 and 5 are list positions after the headers, holding date of birth and workplace.
        assertEquals("Date of birth 1990-12-24", rows(detail).get(3));
        assertEquals("Workplace Phnom Penh", rows(detail).get(5));
        try (InputStream in = new URL(AccountUtils.getUserProfile(detail).getImage()).openStream()) {
            assertArrayEquals("cropped".getBytes(), in.readAllBytes());
        }
    }
}
