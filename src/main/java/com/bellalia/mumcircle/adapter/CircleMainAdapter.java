/*
 * Feeds an address-book style RecyclerView from a list of CircleEntity rows, where each row's
 * viewType (1 to 8) picks one of eight holder types: company card, joined circle, horizontal
 * recommendation strip, friends entry, recent contact, search bar, device entry and doctor-friends
 * entry. getItemViewType reads the type from the row, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the views and wires click handlers that record analytics
 * events and start other screens, some by class name or through reflection in callMethodInvoke.
 * Shared state ties the adapter to the owning fragment: circleCount and companyCount feed the
 * "other N" footer texts and should be set before binding. The openCompany and openCircle flags
 * are flipped by footer rows, which then call the fragment back through its callback interfaces.
 */
package com.bellalia.mumcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.AppManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcAppPlatform.utils.UmengUtils;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcenterpriseorg.activity.SearchContactActivity;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcenterpriseorg.utils.TextSplideUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.activity.CircleMainDetailActivity;
import com.bellalia.mumcircle.activity.CompanyDetailActivity;
import com.bellalia.mumcircle.activity.CompanyMeetingRoomListActivity;
import com.bellalia.mumcircle.activity.OrgInviteActivity;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.fragment.CircleMainFragment;
import com.bellalia.yiyaorenim.R;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("ALL")
public class CircleMainAdapter extends RecyclerView.Adapter {

    /**
     * Host activity, used both to inflate every item layout and to start every screen opened from
     * a click.
     */
    Activity context;

    /**
     * Rows kept by reference as handed in, so changes the caller makes show up on the next notify;
     * getItemViewType and onBindViewHolder cast each element to CircleEntity, so any other
     * BaseSearch subtype here throws ClassCastException.
     */
    List<BaseSearch> list;

    /**
     * Called after a tap on a company card's expand row has flipped openCompany.
     */
    public CircleMainFragment.IonOpenCompany onOpenCompany;

    /**
     * Called after a tap on a circle's expand row has flipped openCircle; stored package-private,
     * unlike the company callback.
     */
    CircleMainFragment.IonOpenCircle openCircleI;

    /**
     * Flipped by the company footer row in CircleMainCompanyViewHolder; onBindViewHolder does not
     * read it.
     */
    public boolean openCompany;

    /**
     * When true, circle rows show an up arrow and an empty count text instead of the "other N
     * circles" text and a down arrow.
     */
    public boolean openCircle;

    /**
     * Total circle count; the circle footer shows circleCount - 5, so a value of 8 reads as 3
     * other circles.
     */
    public int circleCount;

    /**
     * Total company count; the company card shows companyCount - 1, so a value of 3 reads as 2
     * other companies.
     */
    public int companyCount;

    /**
     * Stores the references only; nothing is inflated or bound until the RecyclerView asks for
     * holders.
     */
    public CircleMainAdapter(Activity context, List<BaseSearch> list, CircleMainFragment.IonOpenCompany onOpenCompany, CircleMainFragment.IonOpenCircle openCircleI) {
        super();
        this.context = context;
        this.list = list;
        this.onOpenCompany = onOpenCompany;
        this.openCircleI = openCircleI;
    }


    /**
     * Has no effect on rows already on screen until they are bound again.
     */
    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    /**
     * Like setCircleCount, visible rows keep their old text until the caller triggers a rebind.
     */
    public void setCompanyCount(int companyCount) {
        this.companyCount = companyCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The company layout is inflated first as the default, so type 1 and any viewType outside
        // 1 to 8 both end up with a CircleMainCompanyViewHolder.
        View itemView = View.inflate(context, R.layout.mumccirclemaincompany_item, null);
        RecyclerView.ViewHolder viewHolder = new CircleMainCompanyViewHolder(itemView);

        // The numbers here must match the viewType values stored in CircleEntity and returned by
        // getItemViewType; types 4, 7 and 8 share one layout but get different holders, so their
        // binding differs.
        if (viewType == 1) {
            viewHolder = new CircleMainCompanyViewHolder(itemView);
        } else if (viewType == 2) {
            itemView = View.inflate(context, R.layout.mumccirclemainccircle_item, null);
            viewHolder = new CircleMainMyCircleViewHolder(itemView);
        } else if (viewType == 3) {
            itemView = View.inflate(context, R.layout.mumccirclemainrecentcontactrecycleview, null);
            viewHolder = new RecommendViewHolder(itemView);
        } else if (viewType == 4) {
            itemView = View.inflate(context, R.layout.mumccirclemaincircle_myfriendview, null);
            viewHolder = new MyFriendViewHolder(itemView);
        } else if (viewType == 5) {
            itemView = View.inflate(context, R.layout.mumccirclemainrecentcontact_item, null);
            viewHolder = new RecentContactViewHolder(itemView);
        } else if (viewType == 6) {
            itemView = View.inflate(context, R.layout.common_layout_search_import4, null);
            viewHolder = new SearchViewHolder(itemView);
        } else if (viewType == 7) {
            itemView = View.inflate(context, R.layout.mumccirclemaincircle_myfriendview, null);
            viewHolder = new DeviceViewHolder(itemView);
        } else if (viewType == 8) {
            itemView = View.inflate(context, R.layout.mumccirclemaincircle_myfriendview, null);
            viewHolder = new DoctorsFriendViewHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * Calls an Activity-taking method on a class named only by a string, so this module needs no
     * compile-time reference to that class. The class must have an accessible no-argument
     * constructor, and the method must be declared on that class itself, since getDeclaredMethod
     * skips inherited ones. It receives AppManager's current activity, not this adapter's context.
     * Any failure (missing class, missing method, a throw inside the method) is caught: the
     * exception message is shown as a toast and the stack trace printed.
     */
    public static void callMethodInvoke(String className, String methodName) {
        try {
            Class clazz = Class.forName(className);
            Object instance = clazz.newInstance();
            Method method = instance.getClass().getDeclaredMethod(methodName, Activity.class);
            method.invoke(instance, AppManager.getAppManager().currentActivity());
        } catch (Exception e) {
            ToastUtil.showToast(com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike.getInstance().getApplication(), e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every branch below reads from this cast entity, so each holder type depends on the row's
        // fields being filled for its kind.
        final CircleEntity entity = (CircleEntity) list.get(position);
        if (holder instanceof CircleMainCompanyViewHolder) {
            CircleMainCompanyViewHolder viewHolder = (CircleMainCompanyViewHolder) holder;
            // Reset before the showFooter check so that a recycled holder does not keep the expand
            // row from a previous company.
            viewHolder.rl_openmycompany.setVisibility(View.GONE);
            if (entity.showHeader) {
                viewHolder.iv_mycompany.setVisibility(View.VISIBLE);
            }
            ImageUtils.loadNoholder(viewHolder.iv_mycompany, entity.logo, R.drawable.companydefaulticon);
            if (entity.showFooter) {
                viewHolder.rl_openmycompany.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_company_name.setText(entity.name);
            // The click handlers below read the entity back from this tag rather than capturing
            // it, so a holder reused for another row acts on the entity from its latest bind.
            viewHolder.tv_entercompany.setTag(entity);

            viewHolder.rl_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.UmengEvent("32100_address_book_hardware");
                    // SHIXUNTONG users open a hardware list activity by class name with the
                    // company id; every other user type goes through callMethodInvoke, which needs
                    // no company id.
                    if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                        CircleEntity entity = (CircleEntity) viewHolder.tv_entercompany.getTag();
                        Intent intent = new Intent();
                        intent.setClassName(context.getPackageName(), "com.bellalia.videolink.activity.contact.HardwareBoxListActivity");
                        intent.putExtra("companyId", entity.id);
                        context.startActivity(intent);
                    } else {
                        callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils", "goDevices");
                    }
                }
            });
            // The invite entry is shown only to SHIXUNTONG users and explicitly hidden otherwise,
            // so a recycled holder always gets the right visibility.
            if (UserInfoUtils.getUserTypeInt() != UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                viewHolder.tv_invite.setVisibility(View.GONE);
            } else {
                viewHolder.tv_invite.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.UmengEvent("32100_address_book_busMeetingRoom");
                    CircleEntity entity = (CircleEntity) viewHolder.tv_entercompany.getTag();

                    Intent intent = new Intent(context, OrgInviteActivity.class);
                    intent.putExtra("companyId", entity.id);
                    intent.putExtra("companyName", entity.name);
                    context.startActivity(intent);
                }
            });

            viewHolder.rl_video.setTag(entity);
            // Both branches open a meeting room list for the tagged company id with
            // FLAG_ACTIVITY_NEW_TASK; SHIXUNTONG users get a directly referenced activity, others
            // one started by class name.
            viewHolder.rl_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.UmengEvent("32100_address_book_busMeetingRoom");
                    CircleEntity entity = (CircleEntity) viewHolder.tv_entercompany.getTag();
                    String companyId = entity.id;
                    if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                        Intent intent = new Intent(context, CompanyMeetingRoomListActivity.class);
                        intent.putExtra("companyId", companyId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(context.getPackageName(), "com.bellalia.yiyaoren.videomeeting.ui.CompanyMeetingRoomsActivity");
                        intent.putExtra("companyId", companyId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });

            // Fills the other_num_company format string with companyCount - 1, for example
            // companyCount 4 gives "3"; if setCompanyCount was never called the value is -1.
            viewHolder.tv_companynumdes.setText(String.format(context.getResources().getString(R.string.other_num_company), (companyCount - 1) + ""));

            // Everything below, including the manager row, is set up only when the layout provides
            // tv_entercompany.
            if (viewHolder.tv_entercompany != null) {
                viewHolder.tv_entercompany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleEntity entity = (CircleEntity) viewHolder.tv_entercompany.getTag();
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        intent.putExtra("DETAILCIRCLE", entity);
                        context.startActivity(intent);
                    }
                });

                viewHolder.rl_team.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengUtils.UmengEvent("32100_address_book_organization");
                        CircleEntity entity = (CircleEntity) viewHolder.tv_entercompany.getTag();
                        // For SHIXUNTONG users the admin check runs first and the contact chooser
                        // opens from its callback with the last flag set to !isAdmin, so admins
                        // get false; other users open it at once with false.
                        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                            OrgDataUtils.isCompanyAdmin(entity.id, (isAdmin, info) ->
                                    ChoicePeopleInCompanyActivity.startCompanyContact(context, entity.id, entity.name, false, !isAdmin)
                            );
                        } else {
                            ChoicePeopleInCompanyActivity.startCompanyContact(context, entity.id, entity.name, false, false);
                        }
                    }
                });
                // The manager row is made visible first, then the stored flag below decides, and
                // the admin callback further down may change it again.
                viewHolder.ll_maager.setVisibility(View.VISIBLE);
                String companyName = OrgDataUtils.getFirstCompanyName(context);
                // Cached flag stored per user under "isMaager_" plus the current user id, read so
                // the row has an answer before the admin check returns; the default is false when
                // nothing is stored.
                boolean isMaager = SharedPreferenceUtil.getBoolean(DCEnterpriseOrgLike.getInstance().getApplication(), "isMaager_" + DcUserDB.getUserId(), false);
                if (isMaager) {
                    viewHolder.ll_maager.setVisibility(View.VISIBLE);
                    viewHolder.textdes.setText(companyName);
                    // Opens the colleague management screen by class name, passing the first
                    // company's name as "depName".
                    viewHolder.ll_maager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClassName(context.getPackageName(), "com.bellalia.dcenterpriseorg.activity.ManagerColleagueActivity");
                            intent.putExtra("depName", companyName);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    viewHolder.ll_maager.setVisibility(View.GONE);
                }
                // The admin result for the first company replaces whatever the cached flag chose,
                // whenever the callback runs; both paths set the same text and click target.
                OrgDataUtils.isCompanyAdmin(OrgDataUtils.getFirstCompanyId(context), (isAdmin, info) -> {
                    if (isAdmin) {
                        viewHolder.ll_maager.setVisibility(View.VISIBLE);
                        viewHolder.textdes.setText(companyName);
                        viewHolder.ll_maager.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClassName(context.getPackageName(), "com.bellalia.dcenterpriseorg.activity.ManagerColleagueActivity");
                                intent.putExtra("depName", companyName);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolder.ll_maager.setVisibility(View.GONE);
                    }
                });
            }


        } else if (holder instanceof CircleMainMyCircleViewHolder) {
            CircleMainMyCircleViewHolder viewHolder = (CircleMainMyCircleViewHolder) holder;
            viewHolder.tv_circlename.setText(entity.name);
            // These three are hidden first so that only the flags of the current entity turn them
            // back on in a recycled holder.
            viewHolder.rl_openmycircle.setVisibility(View.GONE);
            viewHolder.tv_mycircle.setVisibility(View.GONE);
            viewHolder.divide_line_1.setVisibility(View.GONE);
            // Fills the other_num_circle format with circleCount - 5, for example circleCount 12
            // gives "7", and sets the down arrow; the openCircle check just below overrides both.
            viewHolder.tv_circlenumdes.setText(String.format(context.getResources().getString(R.string.other_num_circle), (circleCount - 5) + ""));
            viewHolder.tv_arror.setBackgroundResource(R.drawable.icon_arrowdown_blue);
            if (openCircle) {
                viewHolder.tv_circlenumdes.setText("");
                viewHolder.tv_arror.setBackgroundResource(R.drawable.icon_arrowup_blue);
            }

            if (entity.showFooter) {
                viewHolder.divide_line_1.setVisibility(View.VISIBLE);
                viewHolder.rl_openmycircle.setVisibility(View.VISIBLE);
            }

            if (entity.showHeader) {
                viewHolder.tv_mycircle.setVisibility(View.VISIBLE);
            }

            viewHolder.lastline.setVisibility(View.GONE);
            // The bottom line appears only on the entity marked islast; it was hidden two lines
            // above so recycled holders lose it.
            if (entity.islast) {
                viewHolder.lastline.setVisibility(View.VISIBLE);
            }

            // The click handler reads the entity from this tag and passes it to the detail screen
            // as "DETAILCIRCLE".
            viewHolder.rv_circle.setTag(entity);
            if (viewHolder.rv_circle != null) {
                viewHolder.rv_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleEntity entity = (CircleEntity) viewHolder.rv_circle.getTag();
                        Intent intent = new Intent(context, CircleMainDetailActivity.class);
                        intent.putExtra("DETAILCIRCLE", entity);
                        context.startActivity(intent);
                    }
                });
            }

            ImageUtils.loadNoholder(viewHolder.iv_circlep, entity.logo, context);
        } else if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewhlder = (RecommendViewHolder) holder;
            // A new horizontal adapter and layout manager are created on every bind of this row,
            // and the nested adapter receives the whole outer list, not a subset.
            RecomendAdapter adapter = new RecomendAdapter(context, list);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewhlder.mumcircle_recomend_recycleview.setLayoutManager(manager);
            viewhlder.mumcircle_recomend_recycleview.setAdapter(adapter);

        } else if (holder instanceof RecentContactViewHolder) {
            RecentContactViewHolder viewHolder = (RecentContactViewHolder) holder;
            viewHolder.tv_name.setText(entity.name);
            // Hidden by default; only a row with showHeader shows the section title, which is why
            // its text is set regardless.
            viewHolder.tv_myrecentcontact.setVisibility(View.GONE);
            viewHolder.tv_myrecentcontact.setText(context.getResources().getString(R.string.often_contact_str));

            // Title rules: both department and position present gives "department | position",
            // only one present gives that one, neither gives an empty string.
            String titles = "";
            if (entity.entity != null) {
                CompanyContactListEntity myentity = entity.entity;

                // This branch runs when at least one of the two values is empty, so at most one of
                // the inner assignments can apply.
                if (TextUtils.isEmpty(myentity.deptName) || TextUtils.isEmpty(myentity.position)) {
                    if (!TextUtils.isEmpty(myentity.position)) {
                        titles = myentity.position;
                    } else if (!TextUtils.isEmpty(myentity.deptName)) {
                        titles = (myentity.deptName);
                    }
                } else {
                    if (!TextUtils.isEmpty(myentity.deptName)) {
                        try {
                            // Overwrites deptName on the shared entity itself, so later binds see
                            // the value getName produced; if getName throws, the exception is
                            // swallowed and the original name is kept.
                            myentity.deptName = TextSplideUtils.getName(myentity.deptName);
                        } catch (Exception e) {
                        }
                    }
                    titles = myentity.deptName + " | " + myentity.position;
                }
                // Set only when contact details exist, so a row without them keeps whatever text
                // the holder last showed.
                viewHolder.tv_titles.setText(titles);
            }
            if (entity.showHeader) {
                viewHolder.tv_myrecentcontact.setVisibility(View.VISIBLE);

                // Header height is 49dp converted through dip2px; the first row in the list gets
                // no top margin, any later header gets a 10dp gap above it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(context, 49));
                if (position == 0) {
                    params.setMargins(0, 0, 0, 0);//4个参数按顺序分别是左上右下
                    viewHolder.tv_myrecentcontact.setLayoutParams(params);
                } else {
                    params.setMargins(0, dip2px(context, 10), 0, 0);//4个参数按顺序分别是左上右下
                    viewHolder.tv_myrecentcontact.setLayoutParams(params);
                }
            }

            // Avatar loading and the click to the contact detail screen both need the contact
            // details, so a row without them keeps the previous image and listener.
            if (entity.entity != null) {
                ImageUtils.loadCirclePictureBound(viewHolder.iv_circlep, entity.entity.headPicFileName, context);

                viewHolder.rv_circle.setTag(entity);
                viewHolder.rv_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengUtils.UmengEvent("32100_address_book_frequently");
                        CircleEntity entity = (CircleEntity) viewHolder.rv_circle.getTag();
                        Intent intent = new Intent(context, ContactDetailActivity.class);
                        // Passes the nested contact object under "peopledes", not the wrapping
                        // CircleEntity.
                        intent.putExtra("peopledes", entity.entity);
                        context.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof MyFriendViewHolder) {
            MyFriendViewHolder viewHolder = (MyFriendViewHolder) holder;
            String myfriendStr = entity.name;
            // A count of zero shows the bare name; otherwise the count and the friend_num string
            // follow in parentheses after three spaces, for example a name, then "   (5", then the
            // suffix, then ")".
            if (entity.friendNum != 0) {
                myfriendStr = entity.name + "   (" + entity.friendNum + context.getResources().getString(R.string.friend_num) + ")";
            }

            viewHolder.tv_myfriend.setText(myfriendStr);
            viewHolder.iv_myfriend.setBackgroundResource(R.drawable.circle_myfriend);
            // The unread marker is hidden first and shown only for a non-zero unread count, so
            // recycled holders reset correctly.
            viewHolder.iv_myfriendadd_num.setVisibility(View.GONE);
            if (entity.unreadnum != 0) {
                viewHolder.iv_myfriendadd_num.setVisibility(View.VISIBLE);
            }

            viewHolder.rl_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the colleague picker through a generated route builder, passing the
                    // fixed option values as shown and the my-friends title.
                    YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.create().setNotshowcircle(1001).setNotshowselecth(1000).setTodetail(1).setTitle(context.getResources().getString(R.string.im_my_friend_str)).start(context);
                }
            });
        } else if (holder instanceof SearchViewHolder) {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            viewHolder.edit_search.setText(context.getResources().getString(R.string.searchname_simplepinyin_str));
            // The text field is display only: unfocusable, disabled and without its clear icon, so
            // taps go to ll_search, which opens the search screen.
            viewHolder.edit_search.setFocusable(false);
            viewHolder.edit_search.setEnabled(false);
            viewHolder.edit_search.setClearIconVisible(false);
            viewHolder.ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.UmengEvent("0200_address_book_search");
                    Intent visitIntent = new Intent(context, SearchContactActivity.class);
                    context.startActivity(visitIntent);
                }
            });
        } else if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            String myfriendStr = entity.name;
            viewHolder.tv_myfriend.setText(myfriendStr);
            // Shares the friends layout but shows the hardware icon and has no count or unread
            // marker.
            viewHolder.iv_myfriend.setBackgroundResource(R.drawable.mum_hardware);
            viewHolder.rl_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.UmengEvent("32100_address_book_hardware");
                    // Unlike the company card's device entry, this always uses the reflection
                    // path, with no user-type check or company id.
                    callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils", "goDevices");
                }
            });
        } else if (holder instanceof DoctorsFriendViewHolder) {
            DoctorsFriendViewHolder viewHolder = (DoctorsFriendViewHolder) holder;
            String myfriendStr = entity.name;
            if (entity.friendNum != 0) {
                myfriendStr = entity.name + "   (" + entity.friendNum + context.getResources().getString(R.string.friend_num) + ")";
            }
            viewHolder.tv_myfriend.setText(myfriendStr);
            viewHolder.iv_myfriend.setBackgroundResource(R.drawable.circle_doctors_friend);
            // The unread marker is always hidden for this row, whatever unreadnum holds.
            viewHolder.iv_myfriendadd_num.setVisibility(View.GONE);

            viewHolder.rl_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Started by class name, with no extras.
                    intent.setClassName(context.getPackageName(), "com.bellalia.videolink" + ".activity.contact.doctor.DoctorFriendActivity");
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before truncation to round to
     * nearest; for example 49dp at density 2.75 gives 134.75 + 0.5 = 135.25, which becomes 135.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        // Counts every row in the shared list, whatever its viewType.
        return list.size();
    }

    /**
     * Holds the company card views; non-static so its footer listener can flip the adapter's
     * openCompany flag.
     */
    public class CircleMainCompanyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_openmycompany;

        TextView tv_newmember;        //新成员

        TextView tv_teamnum;    //组织

        TextView tv_device;  //设备

        TextView tv_video;    //共享视频会议室

        RelativeLayout rl_team;
        RelativeLayout rl_device;
        RelativeLayout rl_video;

        RelativeLayout rl_companyinfo;

        TextView tv_entercompany;  //进入单位主页

        TextView textdes;  //介绍

        RelativeLayout ll_maager;

        ImageView iv_mycompany;

        TextView tv_company_name;

        TextView tv_companynumdes;

        TextView tv_invite;

        public CircleMainCompanyViewHolder(View itemView) {
            super(itemView);
            tv_newmember = (TextView) itemView.findViewById(R.id.tv_newmember);
            tv_teamnum = (TextView) itemView.findViewById(R.id.tv_teamnum);
            tv_device = (TextView) itemView.findViewById(R.id.tv_device);
            tv_video = (TextView) itemView.findViewById(R.id.tv_video);

            tv_entercompany = (TextView) itemView.findViewById(R.id.tv_entercompany);

            rl_openmycompany = (RelativeLayout) itemView.findViewById(R.id.rl_openmycompany);
            rl_team = (RelativeLayout) itemView.findViewById(R.id.rl_team);
            rl_device = (RelativeLayout) itemView.findViewById(R.id.rl_device);
            rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);

            rl_companyinfo = (RelativeLayout) itemView.findViewById(R.id.rl_companyinfo);

            iv_mycompany = (ImageView) itemView.findViewById(R.id.iv_mycompany);

            tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);

            tv_companynumdes = (TextView) itemView.findViewById(R.id.tv_companynumdes);

            ll_maager = (RelativeLayout) itemView.findViewById(R.id.ll_maager);

            tv_invite = (TextView) itemView.findViewById(R.id.tv_invite);

            textdes = (TextView) itemView.findViewById(R.id.textdes);

            // The footer listener is attached once per holder here, not on each bind, since it
            // only flips openCompany and notifies the fragment and needs no per-row data.
            if (rl_openmycompany != null) {
                rl_openmycompany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCompany = !openCompany;
                        onOpenCompany.setOnOpenCompany();
                    }
                });
            }
        }
    }


    /**
     * Holds a joined-circle row; non-static so its expand listener can change the adapter's
     * openCircle flag.
     */
    public class CircleMainMyCircleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_circlename;

        TextView tv_circlenumdes;

        RelativeLayout rl_openmycircle;

        View divide_line_1;

        TextView tv_mycircle;

        RelativeLayout rv_circle;  //已加入的圈子

        ImageView iv_circlep;//点进去数据

        View lastline;

        TextView tv_arror;

        public CircleMainMyCircleViewHolder(View itemView) {
            super(itemView);
            tv_mycircle = (TextView) itemView.findViewById(R.id.tv_mycircle);
            iv_circlep = (ImageView) itemView.findViewById(R.id.iv_circlep);
            tv_circlename = (TextView) itemView.findViewById(R.id.tv_circlename);
            rv_circle = (RelativeLayout) itemView.findViewById(R.id.rv_circle);

            lastline = itemView.findViewById(R.id.lastline);

            rl_openmycircle = (RelativeLayout) itemView.findViewById(R.id.rl_openmycircle);
            divide_line_1 = itemView.findViewById(R.id.divide_line_1);

            tv_arror = (TextView) itemView.findViewById(R.id.tv_arror);
            tv_circlenumdes = (TextView) itemView.findViewById(R.id.tv_circlenumdes);
            // Attached once at construction; the next bind reads the flipped openCircle flag to
            // pick the arrow and count text.
            if (rl_openmycircle != null) {
                rl_openmycircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCircle = !openCircle;
                        openCircleI.setOnOpenCircle();
                    }
                });
            }
        }
    }

    /**
     * Only holds the nested RecyclerView; its adapter and layout manager are set in
     * onBindViewHolder.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mumcircle_recomend_recycleview;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            mumcircle_recomend_recycleview = (RecyclerView) itemView.findViewById(R.id.mumcircle_recomend_recycleview);
        }
    }

    /**
     * Holds a recent contact row; rv_circle is the tappable area whose tag carries the bound
     * entity.
     */
    public class RecentContactViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        TextView tv_myrecentcontact;   //最近联系人

        RelativeLayout rv_circle;   //点进去数据

        ImageView iv_circlep;

        TextView tv_titles;

        public RecentContactViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_myrecentcontact = (TextView) itemView.findViewById(R.id.tv_myrecentcontact);

            rv_circle = (RelativeLayout) itemView.findViewById(R.id.rv_circle);
            iv_circlep = (ImageView) itemView.findViewById(R.id.iv_circlep);
            tv_titles = (TextView) itemView.findViewById(R.id.tv_titles);

        }
    }

    /**
     * Holds the friends entry; the same layout also backs DeviceViewHolder and
     * DoctorsFriendViewHolder.
     */
    public class MyFriendViewHolder extends RecyclerView.ViewHolder {
        TextView tv_myfriend;

        RelativeLayout rl_friend;

        ImageView iv_myfriend;

        ImageView iv_myfriendadd_num;

        public MyFriendViewHolder(View itemView) {
            super(itemView);
            tv_myfriend = (TextView) itemView.findViewById(R.id.tv_myfriend);
            rl_friend = (RelativeLayout) itemView.findViewById(R.id.rl_friend);
            iv_myfriend = (ImageView) itemView.findViewById(R.id.iv_myfriend);
            iv_myfriendadd_num = (ImageView) itemView.findViewById(R.id.iv_myfriendadd_num);
        }
    }


    /**
     * Holds the search bar row, whose text field is made read-only in onBindViewHolder.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_search;
        ClearEditText edit_search;
        public SearchViewHolder(View itemView) {
            super(itemView);
            ll_search = (LinearLayout) itemView.findViewById(R.id.ll_search);
            edit_search = (ClearEditText) itemView.findViewById(R.id.edit_search);
        }
    }


    /**
     * Like MyFriendViewHolder but without the unread marker, since the device row never uses one.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_myfriend;

        RelativeLayout rl_friend;

        ImageView iv_myfriend;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            tv_myfriend = (TextView) itemView.findViewById(R.id.tv_myfriend);
            rl_friend = (RelativeLayout) itemView.findViewById(R.id.rl_friend);
            iv_myfriend = (ImageView) itemView.findViewById(R.id.iv_myfriend);
        }
    }

    /**
     * Same fields as MyFriendViewHolder, kept as its own type so onBindViewHolder can pick the
     * doctor-friends branch through instanceof.
     */
    public class DoctorsFriendViewHolder extends RecyclerView.ViewHolder {
        TextView tv_myfriend;

        RelativeLayout rl_friend;

        ImageView iv_myfriend;

        ImageView iv_myfriendadd_num;

        public DoctorsFriendViewHolder(View itemView) {
            super(itemView);
            tv_myfriend = (TextView) itemView.findViewById(R.id.tv_myfriend);
            rl_friend = (RelativeLayout) itemView.findViewById(R.id.rl_friend);
            iv_myfriend = (ImageView) itemView.findViewById(R.id.iv_myfriend);
            iv_myfriendadd_num = (ImageView) itemView.findViewById(R.id.iv_myfriendadd_num);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row chooses its own type, so the list builder must store one of the values
        // onCreateViewHolder handles; any other number gets a company holder.
        CircleEntity entity = (CircleEntity) list.get(position);
        return entity.viewType;
    }
}
