/*
 * Holds typed references to the views of the activity layout so they are found once rather than on
 * each use. The inflate overloads build the view tree and hand its root to bind, which looks up
 * each required child by id, casts it, and constructs the binding only when every lookup
 * succeeded. If one fails, bind throws, naming the first id it could not find. The root must
 * itself be a DrawerLayout, and the included extended control panel is wrapped in its own nested
 * binding. All fields are final and set once in the private constructor.
 */
package com.ralvitia.deepradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvitia.deepradio.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; instances come only
 * from bind, since the constructor is private.
 */
public final class ActivityBinding implements ViewBinding {

    /**
     * The layout's top-level view, exposed through getRoot; bind passes the same object here and
     * as drawerLayout, so the two fields always reference one view.
     */
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Like every view field below, this is non-null once constructed, because bind calls the
     * constructor only after all of its lookups found a view.
     */
    @NonNull
    public final Button addStationButton;

    @NonNull
    public final LinearLayout categoryButtonContainer;

    @NonNull
    public final ImageButton clearSearchButton;

    @NonNull
    public final FrameLayout controlPanel;

    @NonNull
    public final TextView currentArtistName;

    /**
     * Typed as the Material FloatingActionButton, so the element with this id in the layout must
     * be that class or a subclass, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final FloatingActionButton currentPlayPauseButton;

    @NonNull
    public final TextView currentSongName;

    @NonNull
    public final ImageView currentStationIcon;

    @NonNull
    public final TextView currentStationName;

    /**
     * Not found by id: bind casts the root itself to fill this field.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * Nested binding built from the include's view by ActivityExtendedControlBinding.bind; the
     * panel's own children are reached through it, not through fields of this class.
     */
    @NonNull
    public final ActivityExtendedControlBinding extendedControlPanelInclude;

    /**
     * Field names such as this one are camel-case forms of underscore ids (nav_about_app); bind
     * uses the underscore id for the lookup.
     */
    @NonNull
    public final TextView navAboutApp;

    @NonNull
    public final TextView navAddStation;

    @NonNull
    public final ImageButton navButton;

    @NonNull
    public final TextView navContact;

    @NonNull
    public final TextView navOpenBetaTest;

    @NonNull
    public final TextView navPrivacyPolicy;

    @NonNull
    public final TextView navSuggestions;

    @NonNull
    public final TextView noResultsView;

    @NonNull
    public final RecyclerView recyclerViewStations;

    /**
     * Looked up with the underscore id search_bar, as searchButton is with search_button.
     */
    @NonNull
    public final LinearLayout searchBar;

    @NonNull
    public final ImageButton searchButton;

    @NonNull
    public final EditText searchEditText;

    @NonNull
    public final TextView textViewTitle;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Only stores its arguments, with no lookups or checks, relying on bind to pass views that
     * were all found. The argument order must match the call in bind, where several parameters of
     * the same type sit side by side (TextView, ImageButton), so a swap there would still compile.
     */
    private ActivityBinding(@NonNull DrawerLayout rootView, @NonNull Button addStationButton,
            @NonNull LinearLayout categoryButtonContainer, @NonNull ImageButton clearSearchButton,
            @NonNull FrameLayout controlPanel, @NonNull TextView currentArtistName,
            @NonNull FloatingActionButton currentPlayPauseButton, @NonNull TextView currentSongName,
            @NonNull ImageView currentStationIcon, @NonNull TextView currentStationName,
            @NonNull DrawerLayout drawerLayout,
            @NonNull ActivityExtendedControlBinding extendedControlPanelInclude,
            @NonNull TextView navAboutApp, @NonNull TextView navAddStation,
            @NonNull ImageButton navButton, @NonNull TextView navContact,
            @NonNull TextView navOpenBetaTest, @NonNull TextView navPrivacyPolicy,
            @NonNull TextView navSuggestions, @NonNull TextView noResultsView,
            @NonNull RecyclerView recyclerViewStations, @NonNull LinearLayout searchBar,
            @NonNull ImageButton searchButton, @NonNull EditText searchEditText,
            @NonNull TextView textViewTitle, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.addStationButton = addStationButton;
        this.categoryButtonContainer = categoryButtonContainer;
        this.clearSearchButton = clearSearchButton;
        this.controlPanel = controlPanel;
        this.currentArtistName = currentArtistName;
        this.currentPlayPauseButton = currentPlayPauseButton;
        this.currentSongName = currentSongName;
        this.currentStationIcon = currentStationIcon;
        this.currentStationName = currentStationName;
        this.drawerLayout = drawerLayout;
        this.extendedControlPanelInclude = extendedControlPanelInclude;
        this.navAboutApp = navAboutApp;
        this.navAddStation = navAddStation;
        this.navButton = navButton;
        this.navContact = navContact;
        this.navOpenBetaTest = navOpenBetaTest;
        this.navPrivacyPolicy = navPrivacyPolicy;
        this.navSuggestions = navSuggestions;
        this.noResultsView = noResultsView;
        this.recyclerViewStations = recyclerViewStations;
        this.searchBar = searchBar;
        this.searchButton = searchButton;
        this.searchEditText = searchEditText;
        this.textViewTitle = textViewTitle;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same DrawerLayout also held in drawerLayout, so either field reaches the top of
     * the tree.
     */
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * container; the caller decides where to put it.
     */
    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
     * root.
     */
    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attachToRoot even when attaching, so that inflate returns the layout's
        // own root rather than parent; a non-null parent still supplies layout params for the
        // root. Attachment is done explicitly below.
        View root = inflater.inflate(R.layout.activity, parent, false);
        if (attachToParent) {
            // Adds root as the last child of parent before binding, so if a required view is
            // missing, bind throws only after the root has already been added.
            parent.addView(root);
        }
        // The binding is built from the inflated root, not from parent, so lookups are confined to
        // this layout's tree.
        return bind(root);
    }

    /**
     * Also usable on a view inflated elsewhere, provided it is a DrawerLayout containing every
     * required id.
     */
    @NonNull
    public static ActivityBinding bind(@NonNull View rootView) {
        // Holds the id most recently tried; when a lookup returns null, control falls out of all
        // the nested ifs with id still set to that value, so the error below names exactly the
        // view that was missing.
        int id;
        id = R.id.addStationButton;
        // Returns null when no view under rootView has this id; a view that has the id but another
        // type makes the cast throw ClassCastException instead of reaching the missing-view
        // message.
        Button addStationButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (addStationButton != null) {
            id = R.id.categoryButtonContainer;
            LinearLayout categoryButtonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (categoryButtonContainer != null) {
                id = R.id.clearSearchButton;
                ImageButton clearSearchButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                if (clearSearchButton != null) {
                    id = R.id.controlPanel;
                    FrameLayout controlPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (controlPanel != null) {
                        id = R.id.currentArtistName;
                        TextView currentArtistName = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (currentArtistName != null) {
                            id = R.id.currentPlayPauseButton;
                            // The nesting order fixes which id is reported when several are
                            // absent: the earliest one in this chain wins.
                            FloatingActionButton currentPlayPauseButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                            if (currentPlayPauseButton != null) {
                                id = R.id.currentSongName;
                                TextView currentSongName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (currentSongName != null) {
                                    id = R.id.currentStationIcon;
                                    ImageView currentStationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (currentStationIcon != null) {
                                        id = R.id.currentStationName;
                                        TextView currentStationName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (currentStationName != null) {
                                            // The root is cast without a lookup and without
                                            // updating id, so a root that is not a DrawerLayout
                                            // throws ClassCastException here rather than the
                                            // missing-view error.
                                            DrawerLayout drawerLayout = (DrawerLayout) rootView;
                                            id = R.id.extendedControlPanelInclude;
                                            // Looked up as a plain View because the include's root
                                            // is passed straight to the nested binding instead of
                                            // being stored directly.
                                            View extendedControlPanelInclude = ViewBindings.findChildViewById(rootView, id);
                                            if (extendedControlPanelInclude != null) {
                                                // Builds the nested binding at once, before the
                                                // remaining lookups, so anything it throws
                                                // propagates from here before any later id is
                                                // checked.
                                                ActivityExtendedControlBinding extendedControlPanelInclude_binding = ActivityExtendedControlBinding.bind(extendedControlPanelInclude);
                                                id = R.id.nav_about_app;
                                                TextView navAboutApp = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (navAboutApp != null) {
                                                    id = R.id.nav_add_station;
                                                    TextView navAddStation = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (navAddStation != null) {
                                                        id = R.id.nav_button;
                                                        ImageButton navButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                        if (navButton != null) {
                                                            id = R.id.nav_contact;
                                                            TextView navContact = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (navContact != null) {
                                                                id = R.id.nav_open_beta_test;
                                                                TextView navOpenBetaTest = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (navOpenBetaTest != null) {
                                                                    id = R.id.nav_privacy_policy;
                                                                    TextView navPrivacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (navPrivacyPolicy != null) {
                                                                        id = R.id.nav_suggestions;
                                                                        TextView navSuggestions = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (navSuggestions != null) {
                                                                            id = R.id.noResultsView;
                                                                            TextView noResultsView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (noResultsView != null) {
                                                                                id = R.id.recyclerViewStations;
                                                                                RecyclerView recyclerViewStations = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (recyclerViewStations != null) {
                                                                                    // One of the underscore ids; its field is searchBar.
                                                                                    id = R.id.search_bar;
                                                                                    LinearLayout searchBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (searchBar != null) {
                                                                                        id = R.id.search_button;
                                                                                        ImageButton searchButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (searchButton != null) {
                                                                                            id = R.id.searchEditText;
                                                                                            EditText searchEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (searchEditText != null) {
                                                                                                id = R.id.textViewTitle;
                                                                                                TextView textViewTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (textViewTitle != null) {
                                                                                                    id = R.id.toolbar;
                                                                                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (toolbar != null) {
                                                                                                        // Reached only when every lookup above found a view;
                                                                                                        // the root is passed twice, once as rootView and,
                                                                                                        // through the cast made earlier, as drawerLayout.
                                                                                                        return new ActivityBinding((DrawerLayout) rootView, addStationButton,
                                                                                                                categoryButtonContainer, clearSearchButton, controlPanel, currentArtistName,
                                                                                                                currentPlayPauseButton, currentSongName, currentStationIcon,
                                                                                                                currentStationName, drawerLayout, extendedControlPanelInclude_binding,
                                                                                                                navAboutApp, navAddStation, navButton, navContact, navOpenBetaTest,
                                                                                                                navPrivacyPolicy, navSuggestions, noResultsView, recyclerViewStations,
                                                                                                                searchBar, searchButton, searchEditText, textViewTitle, toolbar);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only by falling through after the first null lookup, so a single missing id is
        // reported even if several are absent. getResourceName returns the package:type/entry
        // form, so a missing toolbar, for example, gives a message ending in id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        // Raised as a NullPointerException whose message carries the resource name, not the bare
        // numeric id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
