/*
 * Screen for editing the signed-in user's profile. It fills the form from an intent extra or the
 * stored profile, checks name and gender, and posts the fields as a multipart request on a
 * background thread. A photo can be taken or picked through EasyImage. The photo is copied to a
 * timestamped file in the public external folder, offered to a system crop activity and shown in
 * the avatar view, and its path is kept in imgPath for the next upload. A successful reply stores
 * the new access token, sets RESULT_OK and closes the screen; a missing profile logs the user out
 * and closes it at once.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;
import ralnevo.tool.FileUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.UserProfile;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

@EActivity(R.layout.activity_edit_profile)
public class EditProfileActivity extends BaseSubActivity {

  private static final String TAG = "EditProfileActivity";
  /**
   * Key for a UserProfile parcelable passed by the caller; when it is absent, the profile comes
   * from the database.
   */
  public static final String EXTRA_USER_PROFILE = "EXTRA_USER_PROFILE";

  /**
   * Request code callers can use to start this screen for a result; RESULT_OK is set when the
   * profile is saved.
   */
  public static final int REQUEST_CODE_START_EDIT_PROFILE = 11;

  @ViewById
  ImageView imageProfile;
  @ViewById
  EditText editName;
  @ViewById
  EditText editPhone;
  @ViewById
  TextView editGender;
  @ViewById
  TextView editDateOfBirth;
  @ViewById
  TextView editPosition;
  @ViewById
  EditText editWorkplace;
  @ViewById
  EditText editNationality;
  @ViewById
  EditText editPassword;

  /**
   * Rest client injected by AndroidAnnotations; sendEditProfile sets its header and calls it on
   * the background thread.
   */
  @RestService
  Server mServer;
  /**
   * Created in initAfterViews only when a profile exists, so code that dismisses it relies on that
   * branch having run.
   */
  private ProgressDialog mProgressDialog;

  private UserProfile mUserProfile;

  /**
   * DatePicker months are zero-based, so month index 0 is written as 1. Parts are not zero-padded,
   * so day 5 stays 5 rather than 05.
   */
  private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
      editDateOfBirth.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
    }
  };

  /**
   * Runs after view injection. The intent extra is used only when its key is present; otherwise
   * the stored profile is read. If neither gives a profile, the session is cleared and the screen
   * finishes before any field, listener or progress dialog is set.
   */
  @AfterViews
  public void initAfterViews() {
    setTitle(R.string.title_edit_profile);
    Log.e(TAG, "Please optimize your layout after the design is approved.");

    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey(EXTRA_USER_PROFILE)) {
      mUserProfile = getIntent().getParcelableExtra(EXTRA_USER_PROFILE);
    } else {
      mUserProfile = AccountUtils.getUserProfile(this);
    }

    if (mUserProfile == null) {
      AccountUtils.logOut(this);
      finish();
    } else {
      AccountUtils.loadImageProfile(this, mUserProfile, imageProfile);

      editName.setText(mUserProfile.getName());
      editPhone.setText(mUserProfile.getPhone());
      editGender.setText(mUserProfile.getGender());
      editDateOfBirth.setText(mUserProfile.getBirthday());
      editPosition.setText(mUserProfile.getPosition());
      editWorkplace.setText(mUserProfile.getWorkplace());
      editNationality.setText(mUserProfile.getNationality());

      // Pressing Done on the password keyboard submits the form the same way the done action does.
      editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          boolean handled = false;
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            DeviceUtils.dismissKeyboard(editPassword);
            clickDone();
            handled = true;
          }
          return handled;
        }
      });

      mProgressDialog = new ProgressDialog(EditProfileActivity.this);
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mProgressDialog.setMessage(getString(R.string.loading));
      mProgressDialog.setCancelable(false);
    }
  }

  /**
   * Validation must pass before the background send starts; on failure the offending field shows
   * its error and nothing is sent.
   */
  @Click(R.id.action_done)
  public void clickDone() {
    DeviceUtils.dismissKeyboard(editPassword);

    boolean isValid = checkRequiredFields();
    if(isValid == true) {
      sendEditProfile();
    }
  }

  @Click(R.id.editGender)
  protected void clickGender() {
    // Reuses the sign-up gender popup, passing editGender as the view it works on.
    SignUpFragment.createGenderPopup(this, editGender);
  }

  @Click(R.id.editDateOfBirth)
  protected void clickDateOfBirth() {
    // The dialog reports back through datePickerListener, which writes the chosen date into
    // editDateOfBirth.
    SignUpFragment.createBirthDateDialog(this, datePickerListener);
  }

  @Click(2131296579)
  protected void clickEditPhoto() {
    alertSelectImage();
  }

  /**
   * Checks the trimmed name first and then the trimmed gender. Only the first empty one gets an
   * error, so an empty name hides a missing gender until the name is filled in.
   */
  private boolean checkRequiredFields() {
    boolean isValid = false;
    String name = editName.getText().toString().trim();
    String gender = editGender.getText().toString().trim();

    if (TextUtils.isEmpty(name)) {
      editName.setError(getString(R.string.error_name));
    } else if (TextUtils.isEmpty(gender)) {
      editGender.setError(getString(R.string.error_gender));
    } else {
      isValid = true;
    }

    return isValid;
  }
  
  /**
   * Runs off the UI thread but reads the views' text at the start. Name, gender and token are
   * always set, with a null token sent as an empty string. The password is sent untrimmed and only
   * when non-empty, and the other optional fields are left out when empty.
   */
  @Background
  protected void sendEditProfile(){

    String name = editName.getText().toString().trim();
    String gender = editGender.getText().toString().trim();
    String birthday = editDateOfBirth.getText().toString().trim();
    String position = editPosition.getText().toString().trim();
    String workplace = editWorkplace.getText().toString().trim();
    String nationality = editNationality.getText().toString().trim();
    String password = editPassword.getText().toString();

    MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
    // imgPath is set only once a photo has been picked, so the image part is added only after
    // that.
    if (imgPath != null && imgPath.length() > 0) {
      FileSystemResource value = new FileSystemResource(new File(imgPath));
      map.set("image", value);
    }

    String token = AccountUtils.getAccessToken(this);
    if (token == null) {
      token = "";
    }
    map.set("access_token", token);
    map.set("name", name);
    map.set("gender", gender);
    if (!TextUtils.isEmpty(password)) {
      map.set("password", password);
    }
    if (!TextUtils.isEmpty(birthday)) {
      map.set("birthday", birthday);
    }
    if (!TextUtils.isEmpty(position)) {
      map.set("position", position);
    }
    if (!TextUtils.isEmpty(workplace)) {
      map.set("workplace", workplace);
    }
    if (!TextUtils.isEmpty(nationality)) {
      map.set("nationality", nationality);
    }

    // The interceptor's listener and context are static, so they are set here just before the call
    // to route no-internet and timeout events to this activity.
    HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
      @Override
      public void onNoInternetConnection() {
        onNoInternet();
      }

      @Override
      public void onRequesTimeout() {
        onTimeout();
      }
    };
    HttpInterceptor.context = EditProfileActivity.this;
    showDialogLoading();
    // Any exception from the call only closes the loading dialog, which leaves the form open for
    // another try.
    try {
      // The multipart content type matches the MultiValueMap body, which may carry the image file.
      mServer.setHeader("Content-Type", "multipart/form-data");
      Response res = mServer.changeUserProfile(map);
      finishSendChangeUserProfile(res);
    } catch (Exception e) {
      onLoadFinish();
    }
  }

  @UiThread
  protected void onLoadFinish() {
    Dialog.dismissProgressDialog();
  }

  @UiThread
  protected void showDialogLoading() {
    Dialog.showProgressDialogLoading(this);
  }

  /**
   * Closes both progress dialogs, then lets ServerUtils pick the success or error path. On
   * success, the result is applied through executeResponseResult before the refreshed access token
   * is stored, and then RESULT_OK is set and the screen finishes. On error, RESULT_CANCELED is set
   * and the screen stays open.
   */
  @UiThread
  protected void finishSendChangeUserProfile(Response response) {
    Log.i(TAG, (response != null) ? response.toString() : "null");
    mProgressDialog.dismiss();
    Dialog.dismissProgressDialog();
    ServerUtils.handleServerResponse(this, response, new ServerUtils.ServerResponseListener() {
      @Override
      public void onServerResponseSuccess(Response response) {
        ServerUtils.executeResponseResult(response.getResult());

        AccountUtils.setAccessToken(EditProfileActivity.this, response.getResult().getAccess_token());

        setResult(RESULT_OK);
        finish();
      }

      @Override
      public void onServerResponseError(Response response) {
        setResult(RESULT_CANCELED);
      }
    });
  }

  /**
   * Absolute path of the latest copied photo; sendEditProfile uploads it and the crop-result
   * branch displays it.
   */
  String imgPath;

  /**
   * Request code for the crop activity, kept apart from the codes passed to EasyImage for camera
   * and gallery.
   */
  private static final int PIC_CROP = 4;

  /**
   * Every result goes to EasyImage first and is then checked for the crop code. A picked image is
   * copied to a new file named with the current millisecond time plus .jpg and sent for cropping.
   * If the copy throws, onPhotoReturned gets the target file directly and the crop is skipped. A
   * crop result of RESULT_OK displays the file at imgPath.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    final Activity activity = this;
    EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
      @Override
      public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
      }

      @Override
      public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
        File outputFile = new File(FileUtils.getPublicExternalDir(activity), System.currentTimeMillis() + ".jpg");
        imgPath = outputFile.getAbsolutePath();
        try {
          FileUtils.copy(imageFile, outputFile);
          performCrop(outputFile);
        } catch (IOException e) {
          onPhotoReturned(outputFile);
        }
      }
    });
    switch (requestCode) {
      case PIC_CROP:
        if (resultCode == Activity.RESULT_OK) {
          onPhotoReturned(new File(imgPath));
        }
        break;
    }
  }

  private void pickPhotoFromCamera() {
    EasyImage.openCamera(this, 7459);
  }

  private void pickPhotoFromGallery() {
    EasyImage.openGallery(this, 7458);
  }

  /**
   * Row 0 of items_select_image opens the camera and any other row opens the gallery, so the order
   * of the array must match.
   */
  private void alertSelectImage() {
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, getResources()
        .getStringArray(R.array.items_select_image));
    AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.alert_title_select_image).setAdapter(adapter,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
              pickPhotoFromCamera();
            } else {
              pickPhotoFromGallery();
            }
          }
        });
    final AlertDialog dialog = builder.create();
    dialog.show();
  }

  private File getSavedImage() {
    File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "thepizzacompany");

    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()) {
      mediaStorageDir.mkdir();
    }
    return new File(mediaStorageDir, "tmp_avatar.jpg");
  }

  /**
   * Asks a crop activity for a 1:1, 500 by 500 result, written back over the same file through the
   * output extra. A null file does nothing. If no crop activity exists, ActivityNotFoundException
   * is caught and the uncropped file is shown instead.
   */
  private void performCrop(File tmpFile) {
    if (tmpFile == null) {
      return;
    }
    try {
      Uri picUri = Uri.fromFile(tmpFile);
      Intent cropIntent = new Intent("com.android.camera.action.CROP", MediaStore.Images.Media.INTERNAL_CONTENT_URI);
      cropIntent.setDataAndType(picUri, "image/*");
      cropIntent.putExtra("crop", "true");
      cropIntent.putExtra("aspectX", 1);
      cropIntent.putExtra("aspectY", 1);
      cropIntent.putExtra("outputX", 500);
      cropIntent.putExtra("outputY", 500);
      cropIntent.putExtra("return-data", true);
      cropIntent.putExtra("output", Uri.fromFile(tmpFile));
      startActivityForResult(cropIntent, PIC_CROP);
    } catch (ActivityNotFoundException anfe) {
      onPhotoReturned(tmpFile);
    }
  }

  protected void onPhotoReturned(File outputFile) {
    String imgUri = "file://" + outputFile.getAbsolutePath();
    ImageLoaderHelper.diaplayImage(imgUri, imageProfile, app.getOptionDefault());
  }


  /**
   * Draws CropOption rows from list_item_crop_selector with their icon and name, inflating a row
   * only when convertView is null.
   */
  public static class CropOptionAdapter extends ArrayAdapter<CropOption> {
    private ArrayList<CropOption> mOptions;
    private LayoutInflater mInflater;

    public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
      super(context, R.layout.list_item_crop_selector, options);

      mOptions = options;
      mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
      if (convertView == null)
        convertView = mInflater.inflate(R.layout.list_item_crop_selector, null);

      CropOption item = mOptions.get(position);

      if (item != null) {
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
        return convertView;
      }
      return null;
    }
  }


}
