/*
 * Shows a user's KYC record in a bottom sheet: the name, phone number and three images at the top,
 * a list of personal fields, a list of identification fields, and a two-page swipeable pager of
 * permanent and temporary address rows. Every constructor calls setDialogView, which inflates the
 * layout, caches its views and then fills each section from the kycDetail field. Each list section
 * uses PersonalRecyclerAdapter, which shows a label and a value per row. The pager's adapter
 * builds its page's list only when that page binds. Nothing is refilled later, so the record must
 * be in place before setDialogView runs.
 */
package com.dormenix.paytimenepal.Profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dormenix.paytimenepal.R;
import com.dormenix.paytimenepal.model.NameValues;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import moc.spn.sbil.lellaw.kyc.model.KycDetail;
import moc.spn.sbil.lellaw.session.UserSession;

public class ViewKycBottomsheet extends BottomSheetDialog {

    private RecyclerView personalRecyclerView;
    private RecyclerView documentRecyclerView;
    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private PersonalRecyclerAdapter personalRecyclerAdapter;
    // Empty until a constructor is given one, so every init step has fields to read.
    private KycDetail.Data kycDetail = new KycDetail.Data();
    private TextView kycName, kycNumber;
    private CircleImageView profilePic;
    private ImageView btnClose, docFront, docBack;
    private PersonalRecyclerAdapter documentRecyclerAdapter;
    /**
     * Layout resource ids of the pager pages, in order. The array's length sets the page count,
     * and each entry also serves as that page's view type.
     */
    private int[] layouts;
    private RelativeLayout rootLayout;

    /**
     * Assigns the record before setDialogView because every init step reads kycDetail. The field
     * initializer has already run by this point, so this replaces the empty default.
     */
    public ViewKycBottomsheet(Context context, KycDetail.Data kycDetail) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        this.kycDetail = kycDetail;
        setDialogView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Nothing here assigns kycDetail, so every section is filled from the empty default record.
     */
    public ViewKycBottomsheet(Context context, int theme) {
        super(context, theme);
        setDialogView();
    }

    protected ViewKycBottomsheet(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setDialogView();
    }

    private void setDialogView(){
        View v = getLayoutInflater().inflate(R.layout.view_kyc_layout, null);
        setContentView(v);
        // Must be set before initViewPager, whose adapter reads this array for its page count and
        // view types.
        layouts = new int[]{R.layout.view_permanent_address, R.layout.view_temporary_address};
        // Runs first because each later step writes to the views it caches.
        initViews(v);
        initName();
        initPersonalRecycler();
        initDocumentRecycler();
        initViewPager();
        btnClose.setOnClickListener(view -> dismiss());
    }

    private void initName(){
        kycName.setText(kycDetail.full_name);
        // The phone number comes from the stored session, not from the KYC record.
        kycNumber.setText(new UserSession(getContext()).getMobileNo());

        // Glide loads each image asynchronously from the record's value and places it into the
        // target view when it is ready.
        Glide.with(getContext()).load(kycDetail.user_pp_image).into(profilePic);
        Glide.with(getContext()).load(kycDetail.id_front_image).into(docFront);
        Glide.with(getContext()).load(kycDetail.id_back_image).into(docBack);
    }

    private void initDocumentRecycler() {
        ArrayList<NameValues> list = new ArrayList<>();
        list.add(new NameValues("Identification Type", kycDetail.id_type));
        list.add(new NameValues("Identification No.", kycDetail.id_no));
        list.add(new NameValues("Issued From", kycDetail.identification_issued_place));
        list.add(new NameValues("Issued Date", kycDetail.id_issued_date_english));
        // A heading row with an empty value. The front and back images themselves appear through
        // the separate docFront and docBack views.
        list.add(new NameValues("Identification Document", ""));
        documentRecyclerAdapter = new PersonalRecyclerAdapter(getContext(), list);
        documentRecyclerView.setAdapter(documentRecyclerAdapter);
        documentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initViewPager() {
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager2.setAdapter(viewPagerAdapter);

        // The mediator adds one tab per pager page and keeps tab and page selection in step both
        // ways. This strategy sets no text or icon on any tab.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

            }
        }).attach();
    }

    private void initPersonalRecycler() {
        ArrayList<NameValues> list = new ArrayList<>();
        list.add(new NameValues("Gender", kycDetail.gender));
        list.add(new NameValues("Father's Name", kycDetail.fathers_name));
        list.add(new NameValues("Mother's Name", kycDetail.mothers_name));
        list.add(new NameValues("Grandfather's Name", kycDetail.grand_fathers_name));
        list.add(new NameValues("Date of Birth", kycDetail.dob_english));
        list.add(new NameValues("Occupation", kycDetail.occupation));

        personalRecyclerAdapter = new PersonalRecyclerAdapter(getContext(), list);
        personalRecyclerView.setAdapter(personalRecyclerAdapter);
        personalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initViews(View v) {
        personalRecyclerView = v.findViewById(R.id.person_detail_recycler_view);
        viewPager2 = v.findViewById(R.id.viewpager);
        tabLayout = v.findViewById(R.id.tab_layout);
        documentRecyclerView = v.findViewById(R.id.document_recycler_view);
        kycName = v.findViewById(R.id.kyc_name);
        kycNumber = v.findViewById(R.id.kyc_number);
        profilePic = v.findViewById(R.id.profile_image);
        btnClose = v.findViewById(R.id.close_button);
        docFront = v.findViewById(R.id.doc_front);
        docBack = v.findViewById(R.id.doc_back);
        rootLayout = v.findViewById(R.id.root_view);
    }

    /**
     * Declared non-static so it can read kycDetail and layouts from the sheet. Each item is a
     * whole page layout rather than a repeated row.
     */
    class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // viewType is a layout id returned by getItemViewType, so it is inflated as is. For
            // example, position 1 yields R.layout.view_temporary_address.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position){
            // Both address lists are built on every bind, even though only the one matching the
            // position is used.
            ArrayList<NameValues> permanentList = new ArrayList<>();
            permanentList.add(new NameValues("State", kycDetail.permanent_province));
            permanentList.add(new NameValues("District", kycDetail.permanent_district));
            permanentList.add(new NameValues("Local Body", kycDetail.permanent_local_body));
            permanentList.add(new NameValues("Ward No.", kycDetail.permanent_ward_no));
            permanentList.add(new NameValues("Address", kycDetail.permanent_address));

            ArrayList<NameValues> tempoaryList = new ArrayList<>();
            tempoaryList.add(new NameValues("State", kycDetail.temporary_province));
            tempoaryList.add(new NameValues("District", kycDetail.temporary_district));
            tempoaryList.add(new NameValues("Local Body", kycDetail.temporary_local_body));
            tempoaryList.add(new NameValues("Ward No.", kycDetail.temporary_ward_no));
            tempoaryList.add(new NameValues("Address", kycDetail.temporary_address));

            // A position past 1 would bind nothing, but getItemCount limits the pager to the two
            // entries of layouts.
            if (position == 0){
                PersonalRecyclerAdapter personalRecyclerAdapter = new PersonalRecyclerAdapter(getContext(), permanentList);
                holder.permanentAddressRecyclerView.setAdapter(personalRecyclerAdapter);
                holder.permanentAddressRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }else if (position == 1){
                PersonalRecyclerAdapter personalRecyclerAdapter = new PersonalRecyclerAdapter(getContext(), tempoaryList);
                holder.tempAddressRecyclerView.setAdapter(personalRecyclerAdapter);
                holder.tempAddressRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

        }

        @Override
        public int getItemViewType(int position){
            // Returns the layout id itself as the view type, so pages with different layouts never
            // share a recycled holder.
            return layouts[position];
        }

        @Override
        public int getItemCount() {
            return layouts.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

             RecyclerView permanentAddressRecyclerView, tempAddressRecyclerView;

            /**
             * Looks up both list ids. findViewById returns null for an id that is absent from the
             * inflated page, and onBindViewHolder only touches the field that matches the
             * position.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                permanentAddressRecyclerView = itemView.findViewById(R.id.permanent_recycler_view);
                tempAddressRecyclerView = itemView.findViewById(R.id.temporary_recycler_view);
            }
        }
    }


    /**
     * The label/value list used by every section of the sheet. It keeps the list it is given and
     * shows one row per entry, in list order.
     */
    static class PersonalRecyclerAdapter extends RecyclerView.Adapter<PersonalRecyclerAdapter.ViewHolder>{

        Context context;
        ArrayList<NameValues> headerValueArray;

        public PersonalRecyclerAdapter(Context context, ArrayList<NameValues> headerValueList) {
            this.context = context;
            this.headerValueArray = headerValueList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row inflates the same item layout, using the parent's context.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The entry's name goes into the header view and its value into the value view.
            holder.header.setText(headerValueArray.get(position).getName());
            holder.value.setText(headerValueArray.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return headerValueArray.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView header, value;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                header = itemView.findViewById(R.id.header);
                value = itemView.findViewById(R.id.value);

            }
        }
    }
}
