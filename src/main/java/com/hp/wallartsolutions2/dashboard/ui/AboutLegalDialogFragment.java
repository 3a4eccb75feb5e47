/*
 * Shows a borderless, untitled dialog that the user can close only through a back button. It
 * displays either an about panel with the app version or a legal panel with tappable links. The
 * factory stores a string flag in the arguments. init, run from onCreateView, reads that flag and,
 * for the legal case, swaps panel visibility and fills the link texts. onActivityCreated then
 * fills the version text on every open, whichever panel is visible. The show override skips
 * opening a second copy already registered under its fixed tag.
 */
package com.hp.wallartsolutions2.dashboard.ui;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.StringUtils;

public class AboutLegalDialogFragment extends DialogFragment implements OnClickListener {

    /**
     * Maps the boolean to the flag string that init compares against: true gives "about", false
     * gives "legal".
     */
    public static AboutLegalDialogFragment newInstance(boolean aboutSection) {
        AboutLegalDialogFragment aboutDialogFragment = new AboutLegalDialogFragment();

        String fromFlag = "about";

        if (!aboutSection) {
            fromFlag = "legal";
        }

        Bundle bundle = new Bundle();
        bundle.putString("aboutOrLegal", fromFlag);
        aboutDialogFragment.setArguments(bundle);

        return aboutDialogFragment;
    }

    /**
     * The empty public constructor lets the framework recreate the fragment, so all state has to
     * travel through the arguments bundle.
     */
    public AboutLegalDialogFragment() {
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content view is set, which
        // DialogFragment does only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both the fragment and the dialog are marked non-cancellable, so back presses and outside
        // taps leave it open and only the back buttons close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_legal_layout, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        View about_view = view.findViewById(R.id.about_detail_layout);
        View legal_view = view.findViewById(R.id.legal_detail_layout);
        // Each panel has its own back button under the same id, so the lookup is done inside each
        // panel; both route to onClick, which dismisses.
        about_view.findViewById(R.id.back_btn).setOnClickListener(this);
        legal_view.findViewById(R.id.back_btn).setOnClickListener(this);

        Bundle bundle = getArguments();
        // Without arguments the flag stays "about" and the panels keep their layout visibility;
        // only "legal", in any letter case, switches them.
        String indicatorFlag = "about";
        if (bundle != null) {
            indicatorFlag = bundle.getString("aboutOrLegal");
        }

        assert indicatorFlag != null;
        if (indicatorFlag.equalsIgnoreCase("legal")) {
            about_view.setVisibility(View.GONE);
            legal_view.setVisibility(View.VISIBLE);
            // The link texts are filled only when the legal panel is the one shown.
            setUpLegalSectionViewStrings(view);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            setUpAboutSectionViewString(view);
        }
    }

    private void setUpAboutSectionViewString(View view) {
        // Builds the version label as the version string resource, a space, then the package's
        // versionName; if the package lookup fails, the label keeps whatever the layout set.
        StringBuilder versionName_tiltle = new StringBuilder(getString(R.string.version));

        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionName_tiltle.append(" ").append(version);
            ((TextView) view.findViewById(R.id.version)).setText(versionName_tiltle.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setUpLegalSectionViewStrings(View view) {
        TextView terms_link = (TextView) view.findViewById(R.id.terms_link);
        TextView privacy_link = (TextView) view.findViewById(R.id.privacy_link);
        TextView fotolia_policy_link = (TextView) view.findViewById(R.id.fotoliaConditions);
        String hyperTermsText, hyperTextPolicy;
        // The string resources are joined with single spaces and parsed as HTML, so anchor markup
        // inside them becomes clickable link spans.
        hyperTermsText = getString(R.string.bottom_nav_string_part_1) + ' ' +
                getString(R.string.bottom_nav_string_part_2);
        hyperTextPolicy = getString(R.string.bottom_nav_string_part_3) + ' ' +
                getString(R.string.bottom_nav_string_part_4) + ' ' +
                getString(R.string.bottom_nav_string_part_5) + ' ' +
                getString(R.string.bottom_nav_string_part_6);
        terms_link.setText(Html.fromHtml(hyperTermsText));
        String fotoliaTermString = getString(R.string.fotolia_licence_text);
        // The terms address is a fixed base, a path resource and the current language code;
        // StringUtils wraps it as a link labelled with terms_text after the licence text.
        String fotoliaTerms = "https://studio.example" + getString(R.string.fotolia_terms_url) + StringUtils.getLanguageCode();
        fotolia_policy_link.setText(Html.fromHtml(fotoliaTermString + " " + StringUtils.getHyperLinkedString(fotoliaTerms, getString(R.string.terms_text))), TextView.BufferType.SPANNABLE);
        privacy_link.setText(Html.fromHtml(hyperTextPolicy));
        // Without LinkMovementMethod the link spans would render but taps would not open them; one
        // shared instance serves all three views.
        MovementMethod linkify = LinkMovementMethod.getInstance();
        terms_link.setMovementMethod(linkify);
        privacy_link.setMovementMethod(linkify);
        fotolia_policy_link.setMovementMethod(linkify);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The lookup uses a fixed tag rather than the tag argument, so it blocks a duplicate only
        // when callers show the dialog under that same tag.
        Fragment prev = manager.findFragmentByTag("about_legal_dialog");
        if (prev == null)
            super.show(manager, tag);
    }
}
