/*
 * Lists the device's phone contacts, marks the ones that are already friends, and lets the user
 * invite or send a friend request to one of them. initView starts the chain. getContact fetches
 * the whole friend list from the server into a map keyed by telephone number. getPhone then reads
 * the contacts provider off the main thread, flags each entry found in that map and gives the list
 * to the adapter. Applying on a row calls verificationRegistered. A success shows an invite prompt
 * that sends an SMS with a note from the server; a matching action-error message instead looks up
 * the user and sends a friend application. One loading dialog is shown at the start of each chain
 * and dismissed at its last step, and each error handler along the way also dismisses it.
 */
package com.bellalia.videolink.activity.contact;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.AddPhoneContactAdapter;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.videolink.entity.InvitationShortUrlInfo;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.entity.PhoneContactInfo;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPhoneContactActivity extends BaseTitleActivity {

    private RecyclerView rvPhone;
    /**
     * Created with the activity and attached in initView; getPhone replaces its data once the
     * device contacts have been read.
     */
    private AddPhoneContactAdapter adapter = new AddPhoneContactAdapter();

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_add_phone_contact);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.add_phone_contact);
        setBaseTitleColor(Color.WHITE);
        rvPhone = findViewById(R.id.rv_phone);
        rvPhone.setLayoutManager(new LinearLayoutManager(mThis));
        rvPhone.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so the results have a view to fill.
        getContact();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only the phone number of the tapped row is used; position is ignored.
        adapter.setOnApplyContactListener((contactInfo, position) -> {
            verificationRegistered(contactInfo.getPhone());
        });
    }

    private void getContact() {
        showDilog();
        // pageIndex 0 with pageSize Integer.MAX_VALUE asks for every friend in one page, so the
        // map covers the whole list.
        OkHttpUtils.get(mThis, "/health/user/videoCommunication/friends")
                .params("pageIndex", 0)
                .params("pageSize", Integer.MAX_VALUE)
                .execute(new CommonCallBack<PageResult<ContactInfo>>() {
                    @Override
                    public void onSuccess(PageResult<ContactInfo> result, int requestId, String method) {
                        // getTotal sets the map's starting capacity. Entries with the same
                        // telephone number overwrite each other, so the last one is kept. A null
                        // or empty page gives an empty map, and then no contact is flagged as a
                        // friend.
                        Map<String, ContactInfo> contactInfoMap = new HashMap(result.getTotal());
                        if (result.getPageData() != null && !result.getPageData().isEmpty()) {
                            for (ContactInfo contactInfo : result.getPageData()) {
                                contactInfoMap.put(contactInfo.getTelephone(), contactInfo);
                            }
                        }
                        // The dialog stays up on success; getPhone dismisses it after the device
                        // contacts are read.
                        getPhone(contactInfoMap);
                    }

                    @Override
                    public void onActionError(int requestId, String method) {
                        super.onActionError(requestId, method);
                        dismissDialog();
                    }

                    @Override
                    public void onError(int requestId, String method, String responseBody, ResponseBean<PageResult<ContactInfo>> bean) {
                        super.onError(requestId, method, responseBody, bean);
                        dismissDialog();
                    }
                });
    }

    private void getPhone(Map<String, ContactInfo> contactInfoMap) {

        // defer runs the query only when subscribed. subscribeOn moves the provider query and the
        // cursor loop to the io scheduler, and observeOn returns the list and the dialog dismissal
        // to the main thread. An error anywhere only dismisses the dialog and leaves the adapter's
        // earlier data in place.
        Observable
                .defer(() -> {
                    List<PhoneContactInfo> phoneContactInfos = new ArrayList<>();
                    // Only NUMBER and DISPLAY_NAME are requested, with no selection or sort order.
                    // Rows come in provider order, and a contact with several numbers gives one
                    // entry per number.
                    Cursor cursor = mThis.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                    // A null cursor gives an empty list, which still reaches the subscriber, so
                    // the dialog is dismissed.
                    if (cursor == null) {
                        return Observable.just(phoneContactInfos);
                    }
                    try {
                    while (cursor.moveToNext()) {
                        PhoneContactInfo contactInfo = new PhoneContactInfo();

                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        contactInfo.setName(name);
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces are removed before the friend lookup, so "555 0100" matches a
                        // friend stored as "5550100". Other formatting, such as dashes or a
                        // country prefix, is kept and will not match.
                        contactInfo.setPhone(number.replace(" ", ""));
                        contactInfo.setExistFriend(contactInfoMap.containsKey(contactInfo.getPhone()));

                        phoneContactInfos.add(contactInfo);
                    }
                    } finally {
                        // Closing in finally releases the cursor even when reading a row throws.
                        cursor.close();
                    }
                    return Observable.just(phoneContactInfos);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(phoneContactInfos -> {
                    dismissDialog();
                    adapter.setData(phoneContactInfos);
                }, throwable -> dismissDialog());
    }

    /**
     * A success dismisses the dialog and shows the invite prompt; its first button sends an SMS
     * invitation to the same number.
     */
    private void verificationRegistered(final String phone) {
        showDilog();
        OkHttpUtils.get(mThis, "/health/user/sms/verify/telephone")
                .params("telephone", phone)
                .params("userType", Constants.USER_TYPE)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object result, int requestId, String method) {
                        dismissDialog();
                        MessageDialog messageDialog = new MessageDialog(mThis, getString(R.string.invite_users_prompt));
                        messageDialog.setBtn1ClickListener(v -> {
                            sendMsg(phone);
                        });
                        messageDialog.show();
                    }

                    @Override
                    public void onActionError(int requestId, String method) {
                        // The method argument is compared with a fixed message literal. On a match
                        // the dialog stays up while getuserInfo and apply run, and they dismiss
                        // it. Any other action error only dismisses the dialog.
                        if ("该手机号码已注册".equals(method)) {
                            getuserInfo(phone);
                        } else {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onError(int requestId, String method, String responseBody, ResponseBean<Object> bean) {
                        super.onError(requestId, method, responseBody, bean);
                        dismissDialog();
                    }
                });
    }

    /**
     * Looks up the user by phone number and sends a friend application to that user's id, turned
     * into a String.
     */
    private void getuserInfo(final String phone) {
        OkHttpUtils.get(mThis, "/health/user/getUserByTel")
                .params("telephone", phone)
                .params("userType", Constants.USER_TYPE)
                .execute(new CommonCallBack<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result, int requestId, String method) {
                        apply(String.valueOf(result.getUserId()));
                    }

                    @Override
                    public void onError(int requestId, String method, String responseBody, ResponseBean<LoginResult> bean) {
                        super.onError(requestId, method, responseBody, bean);
                        dismissDialog();
                    }

                    @Override
                    public void onActionError(int requestId, String method) {
                        super.onActionError(requestId, method);
                        dismissDialog();
                    }
                });
    }

    /**
     * friendType 17 is sent exactly as written. The dialog is dismissed in onComplete rather than
     * in an error handler.
     */
    private void apply(final String id) {
        OkHttpUtils.post(mThis, "/health/user/friend/apply")
                .params("friendType", 17)
                .params("friendId", id)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object result, int requestId, String method) {
                        ToastUtil.showToast(mThis, R.string.issued);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }
                });
    }

    /**
     * Fetches an invitation note for way=sms, then opens the SMS app through ACTION_SENDTO with a
     * smsto: URI for the phone and the note as sms_body, so the user still sends it themselves.
     */
    private void sendMsg(String phone) {
        OkHttpUtils.post(mThis, "/health/user/videoCom/invitation/shortUrl")
                .params("way", "sms")
                .execute(new LoadingCommonCallBack<InvitationShortUrlInfo>(mThis) {
                    @Override
                    public void onSuccess(InvitationShortUrlInfo result, int requestId, String method) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:" + phone));
                        intent.putExtra("sms_body", result.getNote());
                        startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}
