package com.dalsaDex.Quran.mp3.full;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {
    /**
     * Strings are read from the plain context, while the layout and dialog builder get the themed
     * wrapper, so both use the about-dialog style.
     */
    static AlertDialog createAboutDialog(Context context) {
        String title = context.getString(R.string.about_dialog_title, new Object[]{context.getString(R.string.app_name)});
        Context themeWrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View aboutView = View.inflate(themeWrapper, R.layout.about_dialog, null);
        TextView appVersionTextView = (TextView) aboutView.findViewById(R.id.app_version);
        if (appVersionTextView != null) {
            // The version text goes through Html.fromHtml, so markup in the format resource
            // renders. When the package lookup fails, getAppVersion returns an empty version.
            appVersionTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[]{getAppVersion(context)})));
        }
        TextView developerTextView = (TextView) aboutView.findViewById(R.id.app_developer);
        if (developerTextView != null) {
            developerTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[]{"<b>Sample Developer</b>"})));
            developerTextView.setVisibility(View.VISIBLE);
        }
        TextView buildTextView = (TextView) aboutView.findViewById(R.id.build_version);
        if (buildTextView != null) {
            buildTextView.setText(context.getString(R.string.about_dialog_build_version, new Object[]{"4.6.1/334"}));
        }
        TextView copyrightTextView = (TextView) aboutView.findViewById(R.id.copyright);
        if (copyrightTextView != null) {
            copyrightTextView.setText(context.getString(R.string.about_dialog_copyright, new Object[]{"2016"}));
        }
        View separator = aboutView.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }
        // The branding text, logo and banner, the custom text and the analytics notice are all
        // hidden here, while the separator above is forced visible.
        View andromoTextView = aboutView.findViewById(R.id.about_andromo);
        if (andromoTextView != null) {
            andromoTextView.setVisibility(View.GONE);
        }
        View andromoLogo = aboutView.findViewById(R.id.andromo_logo);
        if (andromoLogo != null) {
            andromoLogo.setVisibility(View.GONE);
        }
        View andromoBanner = aboutView.findViewById(R.id.andromo_banner);
        if (andromoBanner != null) {
            andromoBanner.setVisibility(View.GONE);
        }
        TextView customTextView = (TextView) aboutView.findViewById(R.id.custom_text);
        if (customTextView != null) {
            customTextView.setVisibility(View.GONE);
        }
        AnalyticsTracker.isEnabled();
        View analyticsNotice = aboutView.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(themeWrapper).setTitle(title).setView(aboutView).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    private static String getAppVersion(Context context) {
        String versionName = "";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }
    }
}
