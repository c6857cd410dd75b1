/*
 * Shows and edits the signed-in user's profile, reading every field from
 * SessionManager.currentUser. Row taps in doBtnAction open a popup, the birthday picker or
 * CardEditActivity. onActivityResult then either sends the edited field to the server or runs the
 * portrait path: a camera capture (request 3) or a picked image (request 2), then a crop (request
 * 4), then a size check and an upload. Upload and update results come back through
 * ProfileUpdateHandler, which is registered through AccountManager in onCreate and released in
 * onDestroy. The popup listeners are separate package classes that read and change this activity's
 * package-private fields.
 */
package com.talletia.ucs.ui.info;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersonalInfoActivity extends UcsActivity {

    static final String TAG = PersonalInfoActivity.class.getSimpleName();
    private Handler handler;
    private AccountManager sdkListener;
    private TextView accountText;
    private TextView signatureText;
    private TextView statusText;
    private TextView nicknameText;
    TextView sexText;
    TextView birthdayText;
    private TextView workplaceText;
    ImageView portraitImage;
    private View accountLayout;
    private View accountArrow;

    /**
     * These package-private fields are shared with the listeners and the handler. uploadName and
     * portraitBitmap keep the pending upload until ProfileUpdateHandler saves it on success.
     */
    CommonProgressDialog uploadDialog;
    Bitmap portraitBitmap;
    String uploadName;
    PopOperationDialog portraitPopup;
    PopOperationDialog statusPopup;
    PopOperationDialog genderPopup;

    UcsDatabaseManager databaseManager;
    SessionManager sessionManager;
    
    /**
     * Fallback seed for the birthday picker. onCreateDialog overwrites these fields when a stored
     * birthday parses.
     */
    int birthYear = 1980, birthMonth = 1, birthDay = 1;
    private DatePickerDialog.OnDateSetListener dateSetListener = new PersonalBirthdayListener(this);

    /**
     * Asks the system crop activity for a square 100x100 JPEG written to crop.jpg. Because
     * return-data is false, the image comes back as that file rather than in the intent, and case
     * 4 of onActivityResult decodes it from there.
     */
    private void cropImage(Uri data) {
        Intent intent = null;
        File file = null;

        file = new File(SessionManager.ucsDirPath + "crop.jpg");

        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*"); // data是已经选择的图片Uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);// 输出图片大小
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);// no face detection
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 4);
    }

    /**
     * Copies every profile field from currentUser into its label, including the status line.
     * ProfileUpdateHandler also calls it after a failed update, so the screen returns to the
     * stored values.
     */
    final void refreshUserInfo() {
        this.refreshStatus();
        accountText.setText(SessionManager.currentUser.getRealName());
        signatureText.setText(SessionManager.currentUser.getSignature());
        nicknameText.setText(SessionManager.currentUser.getUserName());
        sexText.setText(Gender.fromCode(SessionManager.currentUser.getGender()).toString());
        birthdayText.setText(SessionManager.currentUser.getBirthday());
        workplaceText.setText(SessionManager.currentUser.getCity());

        // The account row can be edited only while the real name is empty: the arrow shows and
        // taps are accepted. Once a name exists, the arrow hides and the row stops responding.
        if (TextUtils.isEmpty(SessionManager.currentUser.getRealName())) {
            this.accountArrow.setVisibility((View.VISIBLE));
            this.accountLayout.setClickable(true);
        } else {
            this.accountArrow.setVisibility((View.INVISIBLE));
            this.accountLayout.setClickable(false);
        }

    }

    final void refreshStatus() {
        // Only the exact string Hide shows as hidden. Null or any other presence shows as online.
        if ("Hide".equals(SessionManager.currentUser.getPresence())) {
            this.statusText.setText(R.string.hide);
        } else {
            this.statusText.setText(R.string.online);
        }
    }

    /**
     * Each edit row starts CardEditActivity with an editType equal to its request code (10
     * account, 11 signature, 12 nickname, 13 workplace) and the current value as editMessage.
     * onActivityResult matches on those same codes.
     */
    public void doBtnAction(View v) {
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.personal_card_return: {
                this.finish();
                break;
            }

            case R.id.photo_layout: {
                portraitPopup.show();
                break;
            }
            case R.id.account_layout: {
                intent = new Intent(this, CardEditActivity.class);
                bundle = new Bundle();
                bundle.putInt("editType", 10);
                bundle.putString("editMessage", SessionManager.currentUser.getRealName());
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 10);
                break;
            }

            case R.id.nickname_layout: {
                intent = new Intent(this, CardEditActivity.class);
                bundle = new Bundle();
                bundle.putInt("editType", 12);
                bundle.putString("editMessage", SessionManager.currentUser.getUserName());
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 12);
                break;
            }

            case R.id.status_layout: {
                statusPopup.show();
                break;
            }

            case R.id.signature_layout: {
                intent = new Intent(this, CardEditActivity.class);
                bundle = new Bundle();
                bundle.putInt("editType", 11);
                bundle.putString("editMessage", SessionManager.currentUser.getSignature());
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 11);
                break;
            }

            case R.id.sex_layout: {
                genderPopup.show();
                break;
            }

            case R.id.birthday_layout: {
                // Dialog id 1 is the birthday picker. With showDialog the framework calls
                // onCreateDialog only on the first show and reuses that dialog afterwards, so the
                // picker is seeded once per activity instance.
                this.showDialog(1);
                break;
            }

            case R.id.workplace_layout: {
                intent = new Intent(this, CardEditActivity.class);
                bundle = new Bundle();
                bundle.putInt("editType", 13);
                bundle.putString("editMessage", SessionManager.currentUser.getCity());
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 13);
                break;
            }

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped here. Backing out of the camera, the cropper or
        // an editor therefore changes nothing and sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        UcsLog.debug(TAG, requestCode + (null == data ? ", null" : ", not null"));
        switch (requestCode) {
            case 4: {
                // The crop result is read from the file named in cropImage. A null decode means
                // there is no usable output, and the flow stops with only a log entry.
                Bitmap cropped = BitmapFactory.decodeFile(SessionManager.ucsDirPath + "crop.jpg");
                if (null == cropped) {
                    UcsLog.error(TAG, "Error: cannot decode crop output");
                    break;
                }
                portraitBitmap = cropped;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The cropped bitmap is recompressed at JPEG quality 80 and Base64 encoded without
                // line breaks before the size check.
                portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imagbyte = Base64.encode(baos.toByteArray(), Base64.NO_WRAP);

                UcsLog.debug(TAG, "after encode imagbyte length : " + imagbyte.length);
                // The limit applies to the encoded length. Base64 turns 3 bytes into 4 characters,
                // so a JPEG of 24,576 bytes encodes to exactly 32,768 and is already rejected.
                if (imagbyte.length >= 32768) {
                    Toast.makeText(this, R.string.image_length_error, Toast.LENGTH_SHORT).show();
                    break;
                }

                // With no network nothing is sent and no dialog appears. Otherwise the progress
                // dialog stays up until ProfileUpdateHandler receives message 23.
                if (CommonUtil.checkNetworkAvailable(true)) {
                    uploadDialog.show();
                    // The name is the current timestamp plus .sy. It is kept in uploadName so the
                    // success handler can save the file under it and store it as the new photo
                    // index.
                    uploadName = CommonUtil.getCurrentTimestamp() + ".sy";
                    ImsRequests.setUserPhoto(uploadName, imagbyte, imagbyte.length);
                }
                break;
            }
            case 3: {
                // The camera wrote straight to headpic.jpg, so this case never reads the intent,
                // which may be null.
                this.cropImage(Uri.fromFile(new File(SessionManager.ucsDirPath + "headpic.jpg")));
                break;
            }
            case 2: {
                // This case needs data and its URI. Content URIs go to the cropper unchanged, file
                // URIs are rebuilt from their path, and any other scheme is only logged.
                String uri = data.getData().toString();
                if (uri.startsWith("content://")) {
                    this.cropImage(data.getData());
                } else if (uri.startsWith("file://")) {
                    this.cropImage(Uri.fromFile(new File(uri.replace("file://", ""))));
                } else {
                    UcsLog.error(TAG, "Error: unknown pic uri->" + uri);
                }
                break;
            }
            // For the edit screens, each label is redrawn from currentUser and the change is sent
            // to the server: 10 through setUserName4Account, 12 as name, 11 as signature followed
            // by a presence publish, and 13 as city.
            case 10: {
                accountText.setText(SessionManager.currentUser.getRealName());
                ImsRequests.setUserName4Account();
                break;
            }
            case 12: {
                nicknameText.setText(SessionManager.currentUser.getUserName());
                ImsRequests.updateUserProfile("name");
                break;
            }
            case 11: {
                signatureText.setText(SessionManager.currentUser.getSignature());
                ImsRequests.updateUserProfile("signature");
                ImsRequests.publishPsMethod();
                break;
            }
            case 13: {
                workplaceText.setText(SessionManager.currentUser.getCity());
                ImsRequests.updateUserProfile("city");
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_info);

        // ProfileUpdateHandler later uses these two to cache and store the new portrait.
        sessionManager = UCSApplication.getInstance().getDataStore();
        databaseManager = UCSApplication.getInstance().getSdkManager();

        // The handler is created before AccountManager, which is given it to deliver SDK results.
        this.handler = new ProfileUpdateHandler(this);
        this.sdkListener = new AccountManager(PersonalInfoActivity.class.getName(), handler);
        this.accountText = (TextView) this.findViewById(R.id.curUserAccount);
        this.signatureText = (TextView) this.findViewById(R.id.signature);
        this.statusText = (TextView) this.findViewById(R.id.status);
        this.nicknameText = (TextView) this.findViewById(R.id.nickname);
        this.sexText = (TextView) this.findViewById(R.id.sex);
        this.birthdayText = (TextView) this.findViewById(R.id.birthday);
        this.workplaceText = (TextView) this.findViewById(R.id.workplace);
        this.portraitImage = (ImageView) this.findViewById(R.id.curUserPortrait);

        this.accountArrow = this.findViewById(R.id.curUserAccount_right_arrow);
        this.accountLayout = this.findViewById(R.id.account_layout);

        this.signatureText.setSelected(true);
        this.sexText.setSelected(true);
        this.birthdayText.setSelected(true);
        this.workplaceText.setSelected(true);

        uploadDialog = CommonUtil.createProgressDialog(PersonalInfoActivity.this, this.getString(R.string.upload_image));

        // Labels are filled before the popups are built. The avatar comes from the user object,
        // which ProfileUpdateHandler updates after a successful upload.
        this.refreshUserInfo();
        portraitImage.setImageBitmap(SessionManager.currentUser.getAvatarBitmap());

        // The three popups are built once here and shown from doBtnAction. Each listener closes
        // its own popup.
        portraitPopup = new PopOperationDialog(this);
        portraitPopup.setContentView(R.layout.view_popup_personal_info_portrait);

        Button portraitCancelBtn = (Button) portraitPopup.findViewById(R.id.personal_info_portrait_cancel_btn);
        portraitCancelBtn.setOnClickListener(new PersonalDismissClickListener(this));

        RelativeLayout localLayout = (RelativeLayout) portraitPopup.findViewById(R.id.personal_info_portrait_local_rllayout);
        localLayout.setOnClickListener(new PersonalPickImageClickListener(this));

        RelativeLayout cameraLayout = (RelativeLayout) portraitPopup.findViewById(R.id.personal_info_portrait_camera_rllayout);
        cameraLayout.setOnClickListener(new CameraClickListener(this));

        statusPopup = new PopOperationDialog(this);
        statusPopup.setContentView(R.layout.view_popup_personal_info_status);

        // One StatusClickListener serves all three status views and tells them apart by view id.
        StatusClickListener statusListener = new StatusClickListener(this);
        Button statusCancelBtn = (Button) statusPopup.findViewById(R.id.personal_info_status_cancel_btn);
        RelativeLayout statusOnlineLayout = (RelativeLayout) statusPopup.findViewById(R.id.personal_info_status_online_rllayout);
        RelativeLayout statusHideLayout = (RelativeLayout) statusPopup.findViewById(R.id.personal_info_status_hide_rllayout);
        statusCancelBtn.setOnClickListener(statusListener);
        statusOnlineLayout.setOnClickListener(statusListener);
        statusHideLayout.setOnClickListener(statusListener);

        genderPopup = new PopOperationDialog(this);
        genderPopup.setContentView(R.layout.view_popup_personal_info_gender);

        // The gender popup follows the same one-listener pattern. Its choice rows also carry their
        // gender code in their content description.
        GenderClickListener genderListener = new GenderClickListener(this);
        Button genderCancelBtn = (Button) genderPopup.findViewById(R.id.personal_info_gender_cancel_btn);
        RelativeLayout genderMaleLayout = (RelativeLayout) genderPopup.findViewById(R.id.personal_info_gender_male_rllayout);
        RelativeLayout genderFemaleLayout = (RelativeLayout) genderPopup.findViewById(R.id.personal_info_gender_female_rllayout);
        RelativeLayout genderSecrecyLayout = (RelativeLayout) genderPopup.findViewById(R.id.personal_info_gender_secrecy_rllayout);
        genderCancelBtn.setOnClickListener(genderListener);
        genderMaleLayout.setOnClickListener(genderListener);
        genderFemaleLayout.setOnClickListener(genderListener);
        genderSecrecyLayout.setOnClickListener(genderListener);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                // Stored birthdays are expected as yyyy-MM-dd. Date.getYear counts from 1900 and
                // getMonth from 0, which is the month form DatePickerDialog expects; for
                // 1990-05-20 this gives 1990, 4 and 20.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String birthdayString = SessionManager.currentUser.getBirthday();
                // With no stored birthday the fields go back to the fallback. A parse failure is
                // only logged and leaves the previous values in place.
                if (null == birthdayString) {
                    birthYear = 1980;
                    birthMonth = 1;
                    birthDay = 1;
                } else {
                    try {
                        Date date = sDateFormat.parse(birthdayString);
                        birthYear = date.getYear() + 1900;
                        birthMonth = date.getMonth();
                        birthDay = date.getDate();
                    } catch (ParseException e) {
                        UcsLog.error(TAG, e.toString());
                    }
                }
                dialog = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
                // The picker closes only through its buttons, not through back or an outside tap.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                break;
            }

            default:
                break;
        }
        // Ids other than 1 return null.
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Unregistering the handler stops SDK results from reaching this activity after it is
        // destroyed.
        this.sdkListener.unregisterHandler();
        super.onDestroy();
    }
}
