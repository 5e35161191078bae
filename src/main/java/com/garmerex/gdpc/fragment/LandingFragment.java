/*
 * Landing tab that sets the action bar title to the processed page title and then pins at most one
 * dismissible tip card at the top of the list. The emergency card comes first and is shown until
 * the "emergency_card" preference exists. After that, the language card is shown until
 * "language_card" exists, but only if the cached manifest lists more than one language. Each
 * dismissal writes its preference, resets the adapter to the page's children, gives the
 * `RecyclerView` a new layout manager and calls `addCards` again, so the cards appear one after
 * another. If the first adapter item is already a "_Card", only its click listeners are replaced.
 */
package com.garmerex.gdpc.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garmerex.gdpc.SettingsActivity;
import com.garmerex.lib.Views;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.fragment.StormBottomTabsFragment;
import com.garmerex.view.Card;
import com.tkm.crf.R;

@Views.Injectable
public class LandingFragment extends CustomStormFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any exception from the cast or from reading the page title is printed, and the title is
        // left as it was.
        try {
            if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                        UiSettings.getInstance().getTextProcessor().process(getPage().getTitle())
                );
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Called after `super`, so the adapter holds the page's items before a card is inserted.
        addCards();
    }

    private void addCards(){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The manifest is read from the cache; when it is null the language card is never offered.
        Manifest manifest = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));
        // Only the presence of the key counts, so any stored value marks the emergency card as
        // dismissed.
        if(!preferences.contains("emergency_card")) {
            final View.OnClickListener closeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing records the preference, drops the card by resetting the items to
                    // the page's children and re-runs `addCards`, which may then show the language
                    // card.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("emergency_card", true).apply();
                    getAdapter().setItems(getPage().getChildren());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    addCards();
                }
            };

            View.OnClickListener positiveClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside a parent fragment the positive action does nothing. Inside one, it
                    // dismisses the card and switches the parent `StormBottomTabsFragment` to tab
                    // index 2.
                    if(getParentFragment() != null) {
                        closeClickListener.onClick(v);
                        ((StormBottomTabsFragment)getParentFragment()).switchToTab(2);
                    }
                }
            };

            Card card;
            // Reading item 0 requires the adapter to hold at least one item. A leading "_Card"
            // item is reused with new listeners instead of adding a second card.
            if ("_Card".equals(getAdapter().getItem(0).getClassName())) {
                card = ((Card)getAdapter().getItem(0));
                card.setOnPositiveActionClickListener(positiveClickListener);
                card.setOnNegativeActionClickListener(closeClickListener);
            }
            else {
                card = new Card();
                // The id matches the preference key that dismissal writes.
                card.setId("emergency_card");
                // The title, message and action texts are localisation keys, not display text.
                card.setTitle("_EMERGENCY_TOOLTIP_TITLE");
                card.setMessage("_EMERGENCY_TOOLTIP_MESSAGE");
                card.setImageRes(R.drawable.emergency_card);
                card.setPositiveActionText("_EMERGENCY_TOOLTIP_ACTION");
                card.setNegativeActionText("_EMERGENCY_TOOLTIP_DISMISS");
                card.setOnPositiveActionClickListener(positiveClickListener);
                card.setOnNegativeActionClickListener(closeClickListener);
                // The new card is inserted at position 0, so it sits above the page content.
                getAdapter().addItem(0, card);
            }
            getAdapter().notifyDataSetChanged();
        } else if(!preferences.contains("language_card") && (manifest != null && manifest.getLanguages().size() > 1)) {
            final View.OnClickListener declineClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against a click that arrives after the fragment has left its
                    // activity.
                    if(getActivity() == null) {
                        return;
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle(LocalisationHelper.localise("_LANGUAGE_DIALOG_TITLE"))
                            .setMessage(LocalisationHelper.localise("_LANGUAGE_DIALOG_MESSAGE"))
                            .setPositiveButton(LocalisationHelper.localise("_LANGUAGE_DIALOG_BUTTON_ACCEPT"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming in the dialog dismisses the language card the
                                    // same way the emergency card is dismissed.
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("language_card", true).apply();
                                    getAdapter().setItems(getPage().getChildren());
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    addCards();
                                }
                            })
                            .setNegativeButton(LocalisationHelper.localise("_LANGUAGE_DIALOG_BUTTON_DECLINE"), null)
                            .show();
                }
            };

            final View.OnClickListener acceptClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the settings with `edit_language` set to true, and marks the card
                    // dismissed right away rather than after a language is chosen.
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra("edit_language", true);
                    startActivity(intent);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("language_card", true).apply();
                    getAdapter().setItems(getPage().getChildren());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    addCards();
                }
            };
            Card card;
            // The same reuse rule as for the emergency card: a leading "_Card" only gets new
            // listeners.
            if ("_Card".equals(getAdapter().getItem(0).getClassName())) {
                card = ((Card)getAdapter().getItem(0));
                card.setOnPositiveActionClickListener(acceptClickListener);
                card.setOnNegativeActionClickListener(declineClickListener);
            }
            else {
                // Create a new card
                card = new Card();
                card.setId("language_card");
                card.setTitle("_LANGUAGE_CARD_TITLE");
                card.setMessage("_LANGUAGE_CARD_DESCRIPTION");
                card.setPositiveActionText("_LANGUAGE_CARD_BUTTON_ACCEPT");
                card.setNegativeActionText("_LANGUAGE_CARD_BUTTON_DECLINE");
                card.setOnPositiveActionClickListener(acceptClickListener);
                card.setOnNegativeActionClickListener(declineClickListener);
                getAdapter().addItem(0, card);
            }
            // Notifies the adapter of the whole change, whether the card was reused or inserted.
            getAdapter().notifyDataSetChanged();
        }
    }
}
