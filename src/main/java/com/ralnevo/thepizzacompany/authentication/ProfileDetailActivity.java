/*
 * Shows the user's profile as a list with a header holding the profile image, followed by seven
 * label/value rows. The profile comes from the launching intent or, failing that, from
 * AccountUtils. If neither yields a profile, the user is logged out and the screen closes. The
 * edit menu action opens EditProfileActivity for a result. On RESULT_OK the profile is reloaded
 * from AccountUtils and a new adapter replaces the old one, while the header and its image view
 * stay in place.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profile_detail)
@OptionsMenu(R.menu.menu_edit)
public class ProfileDetailActivity extends BaseSubActivity {

    private static final String TAG = "ProfileDetailActivity";

    public static final String EXTRA_USER_PROFILE = "EXTRA_USER_PROFILE";

    @ViewById
    ListView listProfile;

    /**
     * Source of every row and of the header image; replaced by refresh after a successful edit.
     */
    UserProfile userProfile;

    /**
     * Image view inside the list header, kept so refresh can reload the picture without inflating
     * a new header.
     */
    ImageView imageProfile;

    @AfterViews
    protected void initAfterViews() {
        setTitle(R.string.title_my_profile);
        Bundle bundle = getIntent().getExtras();
        // An intent extra takes priority over the stored account profile, so a caller can pass the
        // profile to show.
        if (bundle != null && bundle.containsKey(EXTRA_USER_PROFILE)) {
            userProfile = getIntent().getParcelableExtra(EXTRA_USER_PROFILE);
        } else {
            userProfile = AccountUtils.getUserProfile(this);
        }
        // With no profile there is nothing to show, so the session is cleared and the activity
        // ends before the list is touched.
        if (userProfile == null) {
            AccountUtils.logOut(this);
            finish();
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated against the list for layout params but not attached (false), because
            // addHeaderView does the attaching.
            View header = inflater.inflate(R.layout.list_header_profile_detail, listProfile, false);
            imageProfile = (ImageView) header.findViewById(R.id.imageProfile);
            AccountUtils.loadImageProfile(this, userProfile, imageProfile);
            // Added before setAdapter; the false flag makes the header non-selectable so taps on
            // it do nothing.
            listProfile.addHeaderView(header, null, false);
            ProfileDetailListAdapter adapter = createListAdapter();
            listProfile.setAdapter(adapter);
        }
    }

    @OnActivityResult(EditProfileActivity.REQUEST_CODE_START_EDIT_PROFILE)
    protected void onResultEditProfile(int result) {
        // RESULT_OK reloads the screen, a cancel is only logged, and any other result code is
        // ignored.
        if (result == Activity.RESULT_OK) {
            refresh();
        } else if (result == Activity.RESULT_CANCELED) {
            Log.d(TAG, "Edit profile cancelled");
        }
    }

    @OptionsItem
    protected void actionEditSelected() {
        // Passes the shown profile under the same extra key this screen reads, so the editor
        // starts from the current values.
        EditProfileActivity_.intent(this).extra(EXTRA_USER_PROFILE, userProfile).startForResult(EditProfileActivity.REQUEST_CODE_START_EDIT_PROFILE);
    }

    /**
     * Builds a new adapter with rows in a fixed order: name, phone, gender, birth date, position,
     * workplace, nationality. It needs userProfile to be non-null, which initAfterViews checks
     * before calling it.
     */
    private ProfileDetailListAdapter createListAdapter() {
        ProfileDetailListAdapter adapter = new ProfileDetailListAdapter(this);
        adapter.addItem(new ProfileItem(getString(R.string.hint_name), userProfile.getName()));
        adapter.addItem(new ProfileItem(getString(R.string.hint_phone), userProfile.getPhone()));
        adapter.addItem(new ProfileItem(getString(R.string.hint_gender), userProfile.getGender()));
        adapter.addItem(new ProfileItem(getString(R.string.hint_date_of_birth), userProfile.getBirthday()));
        adapter.addItem(new ProfileItem(getString(R.string.hint_position), userProfile.getPosition()));
        adapter.addItem(new ProfileItem(getString(R.string.hint_workplace), userProfile.getWorkplace()));
        adapter.addItem(new ProfileItem(getString(R.string.hint_nationality), userProfile.getNationality()));
        return adapter;
    }

    /**
     * Reads the stored profile rather than anything returned by the editor, so it shows what
     * AccountUtils now holds; only the adapter is replaced.
     */
    private void refresh() {
        userProfile = AccountUtils.getUserProfile(this);
        AccountUtils.loadImageProfile(this, userProfile, imageProfile);
        ProfileDetailListAdapter adapter = createListAdapter();
        listProfile.setAdapter(adapter);
    }

    protected static class ProfileItem {
        public String label;
        public String value;

        public ProfileItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Adapter over ProfileItem rows that reuses row views through a view holder kept in each
     * view's tag.
     */
    protected static class ProfileDetailListAdapter extends BaseAdapter {

        private List<ProfileItem> mData;
        private LayoutInflater mInflater;

        /**
         * Keeps the given list itself rather than a copy, so the adapter and the caller share
         * later changes.
         */
        public ProfileDetailListAdapter(Context context, List<ProfileItem> profileItems) {
            mInflater = LayoutInflater.from(context);
            this.mData = profileItems;
        }

        public ProfileDetailListAdapter(Context context) {
            this(context, new ArrayList<ProfileItem>());
        }

        /**
         * Does not notify the list; that is enough before the adapter is attached, as in
         * createListAdapter, while addItemWithNotify also refreshes a shown list.
         */
        public void addItem(ProfileItem item) {
            mData.add(item);
        }

        public void addItemWithNotify(ProfileItem item) {
            addItem(item);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData != null ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable if rows are added or moved.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its holder in its tag, so the text views are looked
            // up only once, when the row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_profile_detail, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProfileItem data = mData.get(position);
            holder.textLabel.setText(data.label);
            holder.textValue.setText(data.value);

            return convertView;
        }

        protected class ViewHolder {
            private TextView textLabel;
            private TextView textValue;

            public ViewHolder(View parent) {
                // The row layout must contain text views with the platform ids text1 and text2.
                textLabel = (TextView) parent.findViewById(android.R.id.text1);
                textValue = (TextView) parent.findViewById(android.R.id.text2);
            }
        }
    }
}
